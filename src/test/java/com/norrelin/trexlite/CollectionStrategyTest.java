/*
 * Checks CollectionStrategy's rules from a hand, the other seats' cards, the trick so far and the
 * seat's step in the trick. pick runs a single rule given as a method reference, while listened
 * runs the whole strategy and reads its chosen card.
 */
package com.norrelin.trexlite;

import static com.norrelin.trexlite.GameConstants.RoundStep.*;
import static org.junit.Assert.*;

import com.norrelin.trexlite.GameConstants.RoundStep;

import org.junit.Test;

public class CollectionStrategyTest extends Hands {
	private static CollectionStrategy c(String hand, String others, String trick, RoundStep step) {
		return new CollectionStrategy(hand(hand), cards(others), cards(trick), step);
	}

	@Test
	public void lastToPlayDucksUnderTheTopCardElsePlaysItsHighest() {
		// The top card is s12, so s10 ducks under it.
		assertEquals("s10", name(listened(c("s5 s10 s13", "", "s8 s12 h3", FOURTH)).getTrumpCard()));
		// Both cards are above the top card s9, so the highest, s13, is played.
		assertEquals("s13", name(listened(c("s10 s13", "", "s8 s9 h3", FOURTH)).getTrumpCard()));
	}

	@Test
	public void inMidTrickDucksElsePlaysItsLowestWhenWithinTwoRanksElseItsHighest() {
		// s5 ducks under the lead card s8.
		assertEquals("s5", pick(c("s5 s10", "", "s8", SECOND), CollectionStrategy::applySecondRule));
		// s10 is two ranks above s8, close enough to play the lowest card.
		assertEquals("s10", pick(c("s10 s13", "", "s8", SECOND), CollectionStrategy::applySecondRule));
		// s11 is three above s8, so the highest card, s13, is played instead.
		assertEquals("s13", pick(c("s11 s13", "", "s8", SECOND), CollectionStrategy::applySecondRule));
	}

	@Test
	public void voidInTheLeadSuitDiscardsAnAceElseTheTopOfTheShortestSuit() {
		// Void in clubs, the hand discards its ace, s14.
		assertEquals("s14", pick(c("h3 s14 d4 d9", "", "c5", SECOND), CollectionStrategy::applyThirdRule));
		// With no ace, diamonds (two cards) is shorter than hearts (three) among the suits the
		// others hold, so its top card, d9, goes.
		assertEquals("d9", pick(c("h3 h4 h6 d7 d9", "h2 d2", "c5", SECOND), CollectionStrategy::applyThirdRule));
	}

	@Test
	public void leadsTheLowestOfTheShortSuitOthersHoldPassingOverOneWithHighCards() {
		// Hearts and diamonds tie at two cards, but diamonds holds d13, so the lowest heart, h3,
		// is led.
		assertEquals("h3", pick(c("h3 h9 s4 s7 s10 d2 d13", "h2 s2 d3", "", FIRST), CollectionStrategy::applyFallbackRule));
	}
}
