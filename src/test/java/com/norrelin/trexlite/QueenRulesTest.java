/*
 * Checks the QUEENS game's card choices. Each QueenRules is built from a hand string, the cards
 * other seats are known to hold, the current trick and the round step. Single rules go through
 * pick, which names the card at the returned index or "none" for -99. getLastCard gives the full
 * mid-trick choice once setOtherPlayers has seats from seat(), whose doubled cards are marked for
 * QUEENS. A trailing "+" marks a doubled card in a hand string.
 */
package com.norrelin.trexlite;

import static com.norrelin.trexlite.GameConstants.RoundStep.*;
import static org.junit.Assert.*;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;
import com.norrelin.trexlite.GameConstants.RoundStep;

import org.junit.Test;

public class QueenRulesTest extends Hands {
	/**
	 * The hand becomes table holders; the known and trick cards stay plain cards.
	 */
	private static QueenRules q(String hand, String others, String trick, RoundStep step) {
		return new QueenRules(hand(hand), cards(others), cards(trick), step);
	}

	@Test
	public void dumpsTheQueenOrTheHighestCardUnderALeadKingOrAce() {
		// Under a led king or ace the queen is dumped (h12). Without a queen the king goes under
		// the ace (h13). A lone ace under a king gives none.
		assertEquals("h12", pick(q("h3 h9 h12 s5", "", "h5 h13", THIRD), QueenRules::checkRuleOne));
		assertEquals("h12", pick(q("h3 h12 h13 s5", "", "h5 h14", THIRD), QueenRules::checkRuleOne));
		assertEquals("h13", pick(q("h3 h9 h13 s5", "", "h5 h14", THIRD), QueenRules::checkRuleOne));
		assertEquals("none", pick(q("h14 s5", "", "h5 h13", THIRD), QueenRules::checkRuleOne));
	}

	@Test
	public void onceAQueenIsInTheTrickDucksUnderItsTopElsePlaysHighest() {
		// A discarded queen s12 is in the trick. The hand ducks under the top lead card h10 with
		// h9, or plays its highest (h14) when nothing is lower. With no queen (s11) the rule gives
		// none.
		assertEquals("h9", pick(q("h3 h9 h13", "", "h10 s12", THIRD), QueenRules::checkRuleTwo));
		assertEquals("h14", pick(q("h13 h14 s5", "", "h10 s12", THIRD), QueenRules::checkRuleTwo));
		assertEquals("none", pick(q("h3 h9 h13", "", "h10 s11", THIRD), QueenRules::checkRuleTwo));
	}

	@Test
	public void lastToPlayATrickWithoutQueenKeepsTheQueen() {
		// Fourth to a trick without a queen, the hand follows with h5 and keeps h12 unless h12 is
		// its only heart. A queen already in the trick (s12) makes the rule give none.
		assertEquals("h5", pick(q("h5 h12 s6", "", "h4 h7 s3", FOURTH), QueenRules::checkRuleThree));
		assertEquals("h12", pick(q("h12 s6", "", "h4 h7 s3", FOURTH), QueenRules::checkRuleThree));
		assertEquals("none", pick(q("h5 h12 s6", "", "h4 s12 s3", FOURTH), QueenRules::checkRuleThree));
	}

	@Test
	public void inMidTrickPlaysHighOnlyWhenAShorterHandDoubledTheQueenElseUnderTheQueen() {
		// Our hand has seven cards. P4's five-card hand with the doubled s12 is shorter, so the
		// hand plays s13. When P4 also has seven cards it plays s9, under the queen.
		QueenRules r = q("h2 h3 h4 s3 s9 s13 d5", "", "s5", SECOND);
		r.setOtherPlayers(holders(seat(PlayerId.P4, "s2 s4 s6 s8 s12", GameType.QUEENS)));
		assertEquals("s13", name(r.getLastCard()));
		r.setOtherPlayers(holders(seat(PlayerId.P4, "h5 s2 s4 s6 s8 s12 d6", GameType.QUEENS))); // as long as ours
		assertEquals("s9", name(r.getLastCard()));
	}

	@Test
	public void voidInTheLeadSuitDiscardsDoubledQueenQueenAceKingThenTheShortSuitsTop() {
		// Void in clubs, it discards in this order: the doubled queen, then any queen (h12 comes
		// before s12 in the hand), then the ace over the king, then the king. Without these it
		// discards the top of a short suit the others hold no card of (h7).
		assertEquals("s12", pick(q("h12 s12+ d3", "", "c5", SECOND), QueenRules::checkRuleFive));
		assertEquals("h12", pick(q("h12 s12 d3", "", "c5", SECOND), QueenRules::checkRuleFive));
		assertEquals("s14", pick(q("h13 s14 d3", "", "c5", SECOND), QueenRules::checkRuleFive));
		assertEquals("h13", pick(q("h13 d3", "", "c5", SECOND), QueenRules::checkRuleFive));
		// spades are as short as hearts, but the others hold none
		assertEquals("h7", pick(q("h3 h7 s4 s6 d9 d10 d11", "h2 d2 c2", "c5", SECOND), QueenRules::checkRuleFive));
	}

	@Test
	public void leadsTheShortSuitOthersHoldUnlessItHasAQueenOrADoubledCard() {
		// Hearts, at two cards, is shortest, so the hand leads h3. Hearts holding the doubled h12+
		// sends the lead to s4. Otherwise the lead is a random card below the queen, so the test
		// only checks it is not h12.
		assertEquals("h3", pick(q("h3 h5 s4 s9 s10 d2 d6 d7", "h2 s2 d3 c3", "", FIRST), QueenRules::checkRuleSix));
		assertEquals("s4", pick(q("h3 h5 h7 h9 h12+ s4", "h2", "", FIRST), QueenRules::checkRuleSix));
		// any card below the queen (a random one)
		assertNotEquals("h12", pick(q("h5 h12 s2 s3 s4", "h2", "", FIRST), QueenRules::checkRuleSix));
	}
}
