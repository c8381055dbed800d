/*
 * Checks each DiamondRules finder on its own through pick, which gives "none" when a finder has no
 * card, and one full choice through listened. Each case gives a hand, the other seats' cards, the
 * trick so far and the seat's step in the trick.
 */
package com.norrelin.trexlite;

import static com.norrelin.trexlite.GameConstants.RoundStep.*;
import static org.junit.Assert.*;

import com.norrelin.trexlite.GameConstants.RoundStep;

import org.junit.Test;

public class DiamondRulesTest extends Hands {
	private static DiamondRules d(String hand, String others, String trick, RoundStep step) {
		return new DiamondRules(hand(hand), cards(others), cards(trick), step);
	}

	@Test
	public void aTrickWithoutDiamondsIsFollowedHigh() {
		// Second to play with no diamond in the trick, the hand plays its highest spade.
		assertEquals("s13", pick(d("s5 s10 s13 d2", "", "s8", SECOND), DiamondRules::findLeadCard));
		// Once d3 is in the trick, this rule gives nothing.
		assertEquals("none", pick(d("s5 s10 s13 d2", "", "s8 d3", THIRD), DiamondRules::findLeadCard));
	}

	@Test
	public void aTrickWithADiamondIsDuckedElseTakenLowWhenCloseOrHighWhenLast() {
		// The top card is s12, so s10 ducks under it.
		assertEquals("s10", pick(d("s5 s10 s13", "", "s8 d3 s12", FOURTH), DiamondRules::findFollowCard));
		// Last to play with both cards above s9, the whole rule set takes the trick with s13.
		assertEquals("s13", name(listened(d("s10 s13", "", "s8 d3 s9", FOURTH)).getLeadCard()));
		// s5 ducks under s8.
		assertEquals("s5", pick(d("s5 s10", "", "s8 d3", THIRD), DiamondRules::findSecondCard));
		// s10 is within two ranks of s8, so the lower card is played; with s11 and s13 it is three
		// away, so the highest, s13, is played.
		assertEquals("s10", pick(d("s10 s13", "", "s8 d3", THIRD), DiamondRules::findSecondCard));
		assertEquals("s13", pick(d("s11 s13", "", "s8 d3", THIRD), DiamondRules::findSecondCard));
	}

	@Test
	public void voidInTheLeadSuitDumpsTheHighestDiamondElseTheTopOfTheShortestSuit() {
		// Void in clubs, the highest diamond, d11, goes.
		assertEquals("d11", pick(d("h3 d4 d11", "", "c5", SECOND), DiamondRules::findDefaultCard));
		// With no diamond, hearts (two cards) is shorter than spades (three), so the top heart,
		// h5, goes.
		assertEquals("h5", pick(d("h3 h5 s2 s6 s9", "h2 s3", "c5", SECOND), DiamondRules::findDefaultCard));
	}

	@Test
	public void leadsTheLowestDiamondWhenDiamondsAverageFiveOrLessElseAShortOtherSuit() {
		assertEquals("d2", pick(d("h9 d2 d5 d10", "h2 d3", "", FIRST), DiamondRules::findFinalCard)); // 17 / 3 = 5
		// The diamonds average (2+6+10)/3 = 6, above five, so hearts, the shortest suit the others
		// hold at one card, leads h9.
		assertEquals("h9", pick(d("h9 s3 s5 d2 d6 d10", "h2 s2 d3", "", FIRST), DiamondRules::findFinalCard));
		// diamonds tie as the shortest: chosen again without them
		assertEquals("s5", pick(d("h3 h4 s5 d9", "h2 s2 d3", "", FIRST), DiamondRules::findFinalCard));
	}
}
