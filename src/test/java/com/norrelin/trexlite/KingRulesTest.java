/*
 * Checks the KING game's card choices. Each KingRules is built from a hand string, the cards other
 * seats are known to hold, the current trick and the round step. Single rules are run through
 * pick, which names the card at the index the rule returns, or "none" when it returns -99. The
 * full choice comes from getWinningCard on rules given the game controller as listener by
 * listened. setOtherPlayers feeds it seats from seat(), whose doubled cards are marked as a
 * computer seat marks them for KING.
 */
package com.norrelin.trexlite;

import static com.norrelin.trexlite.GameConstants.RoundStep.*;
import static org.junit.Assert.*;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;
import com.norrelin.trexlite.GameConstants.RoundStep;

import org.junit.Test;

/** The KING game's card is the king of hearts (suit 0). */
public class KingRulesTest extends Hands {
	/**
	 * The hand becomes table holders, while the known and trick cards stay plain cards; an empty
	 * string gives an empty list.
	 */
	private static KingRules k(String hand, String others, String trick, RoundStep step) {
		return new KingRules(hand(hand), cards(others), cards(trick), step);
	}

	@Test
	public void theKingFallsOnTheAceOfHeartsAndAVoidHandDumpsTheKingThenTheAce() {
		// With the ace h14 in a heart trick, ruleOne drops the king h13; with only h12 above the
		// lead it picks nothing.
		assertEquals("h13", pick(k("h3 h13 s3", "", "h5 h14", THIRD), KingRules::ruleOne));
		assertEquals("none", pick(k("h3 h13 s3", "", "h5 h12", THIRD), KingRules::ruleOne));
		// Void in the spade lead: a hand holding the king discards it, and one holding only the
		// ace discards the ace.
		assertEquals("h13", name(listened(k("h3 h13 h14 d3", "", "s5", SECOND)).getWinningCard()));
		assertEquals("h14", name(listened(k("h3 h14 d3", "", "s5", SECOND)).getWinningCard()));
	}

	@Test
	public void theAceGoesOnAHeartLeadWhenLastOrWhenAShorterHandDoubledTheKing() {
		// Fourth to a heart lead with no king in the trick, the hand plays its ace.
		assertEquals("h14", name(listened(k("h3 h10 h14 s5", "", "h5 h7 h9", FOURTH)).getWinningCard()));
		KingRules r = listened(k("h3 h10 h14 s5 s6 s7 c2", "", "h5", SECOND));
		// With no other seats the choice stays under the ace (h10). A five-card P3 that holds and
		// doubles h13 is shorter than our seven cards, so the ace goes.
		r.setOtherPlayers(holders());
		assertEquals("h10", name(r.getWinningCard()));
		r.setOtherPlayers(holders(seat(PlayerId.P3, "h2 h4 h6 h8 h13", GameType.KING)));
		assertEquals("h14", name(r.getWinningCard()));
	}

	@Test
	public void holdingKingOrAceFollowsHeartsUnderTheKingAndOtherSuitsHigh() {
		// ruleFour follows hearts with the top heart under the king (h9), the king if it is the
		// only heart, and the ace over the king; in another suit it plays high (s10).
		assertEquals("h9", pick(k("h3 h9 h13 s5 s10", "", "h5", SECOND), KingRules::ruleFour));
		assertEquals("h13", pick(k("h13 s5", "", "h5", SECOND), KingRules::ruleFour));
		assertEquals("h14", pick(k("h3 h13 h14", "", "h5", SECOND), KingRules::ruleFour));
		assertEquals("s10", pick(k("h3 h13 s5 s10", "", "s8", SECOND), KingRules::ruleFour));
	}

	@Test
	public void withoutKingOrAceFollowsLowOnceTheKingIsInElseHighElseDiscardsTheShortSuitsTop() {
		// Once h13 is in the trick the lowest heart goes (h3); before that the highest (h9). Void
		// in clubs, it discards s9, the top of the two-card spades.
		assertEquals("h3", pick(k("h3 h9 s5", "", "h5 h13", THIRD), KingRules::ruleFive));
		assertEquals("h9", pick(k("h3 h9 s5", "", "h5", SECOND), KingRules::ruleFive));
		assertEquals("s9", pick(k("h3 s4 s9 d2 d7 d8", "s2 d3", "c5", SECOND), KingRules::ruleFive));
	}

	@Test
	public void leadingWithTheAceLeadsHeartsOnlyWhenLongerThanOthersElseAShortSafeSuit() {
		// The hand's three hearts outnumber the one known heart, so it leads low hearts (h3);
		// against three known hearts it leads s5 instead.
		assertEquals("h3", pick(k("h3 h4 h14 s5", "h13 s2 d2", "", FIRST), KingRules::ruleSix));
		assertEquals("s5", pick(k("h3 h4 h14 s5", "h2 h5 h13 s2 d2", "", FIRST), KingRules::ruleSix)); // hearts not longer
		// tie of one-card suits: the later one (diamonds) holds a queen, so spades
		assertEquals("s5", pick(k("h3 h13 s5 d12", "s2 d2", "", FIRST), KingRules::ruleSix));
		// ruleSeven leads h9 from "h3 h9 s5", and d2 when spades and diamonds are both known
		// elsewhere.
		assertEquals("h9", pick(k("h3 h9 s5", "", "", FIRST), KingRules::ruleSeven));
		assertEquals("d2", pick(k("s5 s7 d2", "s2 d3", "", FIRST), KingRules::ruleSeven));
	}
}
