/*
 * Drives GameController through tricks seat by seat, as the game loop does, and checks who plays
 * next, who takes each trick and the score each game type gives. A trailing "+" marks a card as
 * doubled. The TREX case gives no trick cards; it empties hands and checks turn order and
 * finishing places.
 */
package com.norrelin.trexlite;

import static com.norrelin.trexlite.GameConstants.GameType.*;
import static com.norrelin.trexlite.GameConstants.PlayerId.*;
import static org.junit.Assert.*;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;
import com.norrelin.trexlite.GameConstants.RoundStep;

import org.junit.Test;

public class GameControllerTest extends Hands {
	private GameController gc;

	/** Plays the cards from the leader on as the game loop does (card added, then advanceRound); returns who played them. */
	private String trick(GameType g, PlayerId leader, String cs) {
		// resetGame sets the leader, the game type and step FIRST before any card is played.
		gc = game().getGameController();
		gc.resetGame(leader, g, RoundStep.FIRST);
		String seats = "";
		for (Card c : cards(cs)) {
			// The seat is read before its card goes in, because advanceRound moves the turn on.
			seats += gc.getCurrentPlayer() + " ";
			gc.addProgressCard(c);
			gc.advanceRound();
		}
		return seats;
	}

	@Test
	public void seatsPlayClockwiseAndTheTakerOfTheTrickLeadsTheNext() {
		// P4's s9 is the highest spade; P1's h14 is off suit and takes nothing.
		assertEquals("P3 P4 P1 P2 ", trick(COLLECTIONS, P3, "s3 s9 h14 s4"));
		assertEquals(P4, gc.getLastPlayerAte());
		assertEquals(P4, gc.getCurrentPlayer());
		assertEquals(RoundStep.FIRST, gc.getCurrentRound());
		assertTrue(gc.getProgressCards().isEmpty());
		// A COLLECTIONS trick costs its taker 15.
		assertEquals(-15, gc.getPlayer(P4).getPlayScore());
	}

	@Test
	public void queensCostTheTakerAndADoubledQueenPaysWhoeverPlayedIt() {
		// P1 takes with s13: -25 for h12 and -50 for P2's doubled s12 make -75, and P2 gains 25
		// for the doubled queen it played.
		trick(QUEENS, P4, "s5 s13 s12+ h12");
		assertEquals(-75, gc.getPlayer(P1).getFaceScore());
		assertEquals(25, gc.getPlayer(P2).getFaceScore());
		assertEquals(0, gc.getPlayer(P3).getFaceScore());
	}

	@Test
	public void theKingOfHeartsCostsTheTakerAndADoubledKingPaysWhoeverPlayedIt() {
		// P4 takes with h14: -150 for the doubled h13, and P3, who played it, gains 75.
		trick(KING, P2, "h5 h13+ h14 h2");
		assertEquals(-150, gc.getPlayer(P4).getQueenScore());
		assertEquals(75, gc.getPlayer(P3).getQueenScore());
		// P2's undoubled h13 wins its own trick and costs it 75.
		trick(KING, P1, "h3 h13 h4 h6");
		assertEquals(-75, gc.getPlayer(P2).getQueenScore());
	}

	@Test
	public void everyDiamondInATrickCostsItsTakerTen() {
		// P3 takes with s9, and d14 plus d4 cost 10 each.
		trick(DIAMONDS, P1, "s3 d14 s9 d4");
		assertEquals(-20, gc.getPlayer(P3).getDrawScore());
	}

	@Test
	public void complexCountsTheTrickItsDiamondsQueensAndKingTogether() {
		// P3 takes with h13: 15 for the trick, 75 for the king, 50 for the doubled d12 and 10 for
		// the diamond make -150, and P4 gains 25 for its doubled queen.
		trick(COMPLEX, P2, "h5 h13 d12+ h9");
		assertEquals(-150, gc.getPlayer(P3).getTotalScore());
		assertEquals(25, gc.getPlayer(P4).getTotalScore());
	}

	@Test
	public void inTrexTurnsPassClockwiseWithoutTricksAndEmptiedHandsTakeTheNextPlace() {
		gc = game().getGameController();
		gc.resetGame(P2, TREX, RoundStep.FIRST);
		// P2's hand is emptied before the first turn passes, and P4's just after.
		gc.getPlayer(P2).reset();
		gc.advanceRound();
		gc.getPlayer(P4).reset();
		String seats = "";
		for (int i = 0; i < 4; i++) {
			seats += gc.getCurrentPlayer() + " ";
			gc.advanceRound();
		}
		// In TREX, turns pass clockwise with no trick, including through the emptied seats.
		assertEquals("P3 P4 P1 P2 ", seats);
		assertEquals(0, gc.getPlayer(P2).getLastCard());
		assertEquals(1, gc.getPlayer(P4).getLastCard());
		// P2, emptied first, gets place 0 and P4 gets place 1, while P1, still holding cards, has
		// no place (-99).
		assertEquals(-99, gc.getPlayer(P1).getLastCard());
	}
}
