/*
 * Checks RoundState's choice of game bid, whether TREX is allowed, and which cards may be played.
 * bid builds the map of played games and asks chooseBid repeatedly, so a hand that reaches a
 * random choice shows as "varies" rather than failing by chance. The last test uses listened so
 * that a lost lead can report the current player to ACRA through the game's controller.
 */
package com.norrelin.trexlite;

import static com.norrelin.trexlite.GameConstants.GameType.*;
import static com.norrelin.trexlite.GameConstants.RoundStep.*;
import static org.junit.Assert.*;

import com.norrelin.trexlite.GameConstants.GameType;

import org.acra.ACRA;
import org.junit.Test;

import java.util.HashMap;

public class RoundStateTest extends Hands {
	/** The bid, asked eight times: a hand that falls through to the random choice gives "varies". */
	private static String bid(String hand, GameType... played) {
		// Every game type starts unplayed so the map has all keys, then the given ones are marked
		// played.
		HashMap<GameType, Boolean> done = new HashMap<GameType, Boolean>();
		for (GameType g : GameType.values()) done.put(g, false);
		for (GameType g : played) done.put(g, true);
		// String.valueOf turns a null bid into "null", which the all-played case expects.
		String bid = String.valueOf(RoundState.chooseBid(hand(hand), done));
		// The first answer is compared against seven more, eight in all; any difference gives
		// "varies".
		for (int i = 0; i < 7; i++) {
			if (!bid.equals(String.valueOf(RoundState.chooseBid(hand(hand), done)))) return "varies";
		}
		return bid;
	}

	@Test
	public void trexIsRefusedOnlyToAHandHoldingThreeTwos() {
		// Three twos refuse TREX, two twos do not, and the check applies only to TREX (QUEENS
		// passes with four twos).
		assertFalse(RoundState.isTrexAllowed(TREX, hand("h2 s2 d2 c5")));
		assertTrue(RoundState.isTrexAllowed(TREX, hand("h2 s2 d5 c5")));
		assertTrue(RoundState.isTrexAllowed(QUEENS, hand("h2 s2 d2 c2")));
	}

	@Test
	public void bidsTrexWithoutATwoElseComplexWhenTheHandIsSafeForIt() {
		assertEquals("TREX", bid("h3 h5 h9 s4 s6 s11 d3 d8 d13 c4 c7 c10 c14"));
		assertEquals("COMPLEX", bid("h2 h4 h6 s3 s5 s7 s9 d2 d4 d6 c3 c5 c8"));
	}

	@Test
	public void complexGivesWayToALoneKingOfHeartsAShortQueenOrManyHighCards() {
		// A lone-ish h13 or a short s12 moves the bid away from COMPLEX to DIAMONDS, and many high
		// cards move it to KING.
		assertEquals("DIAMONDS", bid("h2 h13 s3 s5 s7 s9 d2 d4 d6 c3 c5 c8 c9"));
		assertEquals("DIAMONDS", bid("h2 h4 h6 s3 s12 d2 d4 d6 d7 c3 c5 c8 c9"));
		assertEquals("KING", bid("h2 h4 h6 h8 h13 s3 s10 s11 d9 d13 c3 c10 c14"));
	}

	@Test
	public void otherwiseBidsAGameNotYetPlayedAndNoneOnceAllArePlayed() {
		String hand = "h2 h4 h6 h8 h13 s3 s10 s11 d9 d13 c3 c10 c14";
		// With the first five games played, this hand bids COLLECTIONS; with every game played it
		// bids null.
		assertEquals("COLLECTIONS", bid(hand, TREX, COMPLEX, KING, QUEENS, DIAMONDS));
		assertEquals("null", bid(hand, GameType.values()));
	}

	@Test
	public void theLeadSuitMustBeFollowedAndALostLeadIsReportedWithTheWholeHandAllowed() {
		// Holding the led suit restricts play to it (s5 s9); void in spades, every card may be
		// played.
		assertEquals("s5 s9", names(new RoundState(hand("h3 s5 s9"), cards(""), cards("s8"), SECOND, KING).getPlayableCards()));
		assertEquals("h3 d5", names(new RoundState(hand("h3 d5"), cards(""), cards("s8"), SECOND, KING).getPlayableCards()));
		RoundState lost = listened(new RoundState(hand("h3 s5"), cards(""), cards(""), THIRD, QUEENS));
		// The key is removed first so its value afterwards can only come from this
		// getPlayableCards call.
		ACRA.getErrorReporter().removeCustomData("Err currentPlayer");
		// A third step with an empty trick is a lost lead: the whole hand is allowed and the
		// controller's current player is recorded.
		assertEquals("h3 s5", names(lost.getPlayableCards()));
		assertEquals(game().getGameController().getCurrentPlayer().name(), ACRA.getErrorReporter().getCustomData("Err currentPlayer"));
	}
}
