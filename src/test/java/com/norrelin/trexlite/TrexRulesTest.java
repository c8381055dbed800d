/*
 * Tests TrexRules on hands and tables written as card names: t builds the table grid, each
 * pick-rule method is checked alone through pick, and the last test checks, through listened,
 * which card the rules choose as a whole. Helpers such as hand, cards, names and pick come from
 * Hands.
 */
package com.norrelin.trexlite;

import static org.junit.Assert.*;

import org.junit.Test;

public class TrexRulesTest extends Hands {
	/** The table as GameController.placeCard lays it: per suit, queens and up in slot 0, lower cards in slot 1. */
	private static TrexRules t(String hand, String table) {
		Card[][] grid = new Card[4][2];
		// Each slot keeps only the last card listed for it, so "h11 h10 h12" leaves h12 in slot 0
		// and h10 in slot 1, making the listing order of the table matter.
		for (Card c : cards(table)) grid[c.suit][c.rank >= 12 ? 0 : 1] = c;
		return new TrexRules(hand(hand), cards(""), grid, GameConstants.RoundStep.SECOND);
	}

	@Test
	public void playableAreTheJacksTheQueensOfStartedSuitsAndTheNeighboursOfTheTable() {
		// The expected names follow the order getPlayableCards returns, not the hand's order.
		assertEquals("h13 s12 h9 s10 d11", names(t("h9 h13 s10 s12 d11 d12 c5", "h11 h10 h12 s11").getPlayableCards()));
	}

	@Test
	public void startsAJackFirstInASuitWhoseTwoThenWhoseThreeIsHeld() {
		assertEquals("s11", pick(t("h3 h11 s2 s11", ""), TrexRules::findDirectMatch));
		assertEquals("h11", pick(t("h3 h11 s11", ""), TrexRules::findDirectMatch));
		assertEquals("none", pick(t("h11 s11", ""), TrexRules::findDirectMatch));
	}

	@Test
	public void holdingATwoPlaysDownTowardsItElseAnythingAbove() {
		assertEquals("s10", pick(t("h13 s2 s10", "s11 h11 h12"), TrexRules::findPairMatch));
		assertEquals("none", pick(t("h13 s2 s5", "s11 h11 h12"), TrexRules::findPairMatch));
		assertEquals("h13", pick(t("h13 s2 s5", "s11 h11 h12"), TrexRules::findHeldMatch));
		assertEquals("none", pick(t("h13 s5", "s11 h11 h12"), TrexRules::findHeldMatch));
	}

	@Test
	public void holdingAThreePlaysDownButKeepsTheThreeBackAndThenPlaysAbove() {
		assertEquals("s8", pick(t("s3 s8", "s11 s10 s9"), TrexRules::findBelowMatch));
		// With s4 listed last, spades slot 1 holds s4.
		assertEquals("h13", pick(t("h13 s3", "h11 h12 s11 s10 s9 s8 s7 s6 s5 s4"), TrexRules::findBelowMatch));
		assertEquals("none", pick(t("h13 s8", "h11 h12 s11 s10 s9"), TrexRules::findBelowMatch));
	}

	@Test
	public void otherwiseAPlayDownComesBeforeAPlayAbove() {
		assertEquals("s10", pick(t("h13 s10", "h11 h12 s11"), TrexRules::findAnyMatch));
		assertEquals("h13", pick(t("h13 s5", "h11 h12 s11"), TrexRules::findAnyMatch));
	}

	@Test
	public void theFirstRuleThatFitsPicksTheCardAndNoFitPasses() {
		assertEquals("h11", name(listened(t("h3 h11 s2 s10", "s11")).getTopCard()));
		assertEquals("s10", name(listened(t("h13 s2 s10", "s11 h11 h12")).getTopCard()));
		// A hand with no fitting card leaves no top card.
		assertNull(listened(t("c5", "s11")).getTopCard());
	}
}
