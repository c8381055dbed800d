/*
 * Checks CardPile's choice helpers on small piles built from card strings, each a suit letter and
 * a rank, by comparing the names of what they return. The tests cover choosing a card or suit pile
 * by suit length against another pile, sorting suits, finding neighbouring cards by rank, and the
 * random index picks, which are expected to answer -99 when no card qualifies.
 */
package com.norrelin.trexlite;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;

public class CardPileTest extends Hands {
	private static CardPile pile(String s) {
		return new CardPile(cards(s));
	}

	@Test
	public void choosesTheShortestSuitOutsideTheLeadThatTheOtherPileHoldsTiesGoingLaterUnlessThatHasAQueen() {
		// With suit 3 left out, hearts and diamonds tie at one card each among the suits the other
		// pile holds; the flag settles the tie, giving d12 when true and h3 when false.
		assertEquals("d12", name(pile("h3 s5 s6 d12 c2").chooseCard(3, pile("h2 s2 d2 c3"), true)));
		assertEquals("h3", name(pile("h3 s5 s6 d12 c2").chooseCard(3, pile("h2 s2 d2 c3"), false)));
		// Null because the only suits the other pile shares are clubs, which is left out, and
		// spades, which this pile lacks.
		assertNull(pile("h3 c2").chooseCard(3, pile("s2 c3"), true));
		// Hearts and spades tie at two cards, and spades holds the queen s12, so the earlier suit,
		// hearts, is returned.
		assertEquals("h3 h4", names(pile("h3 h4 s5 s12 c2").chooseSuitPile(pile("h2 s2"), true)));
	}

	@Test
	public void sortsTheSuitsTheOtherPileHoldsShortestFirstWithHighCardSuitsAfterEqualOnes() {
		String order = "";
		for (ArrayList<Card> suit : pile("h5 h6 s3 s12 d7 c4").sortedSuitPiles(pile("h2 s2 d2"))) {
			order += (suit == null ? "null" : names(suit)) + ";";
		}
		// Diamonds is the shortest held suit at one card, hearts comes before spades because s12
		// is a high card, and clubs gets a null slot because the other pile holds none.
		assertEquals("d7;h5 h6;s3 s12;null;", order);
	}

	@Test
	public void theShortestSuitIsTheFirstOfTheShortestAndEmptyWhenASuitIsMissing() {
		// Spades and clubs both have one card; the first of them, spades, wins.
		assertEquals("s5", names(pile("h3 h4 s5 d6 d7 c8").shortestSuitPile()));
		// Empty because this pile has no clubs at all.
		assertEquals("", names(pile("h3 s5 d6").shortestSuitPile()));
	}

	@Test
	public void findsTheNearestCardOfTheSuitStrictlyBelowOrAboveARank() {
		CardPile p = pile("h10 s5 s9 s12");
		// Both lookups are strict: below 12 gives s9, but nothing lies below s5.
		assertEquals("s9", name(p.getHighestOfSuitBelow(1, 12)));
		assertNull(p.getHighestOfSuitBelow(1, 5));
		assertEquals("s12", name(p.getLowestOfSuitAbove(1, 9)));
		assertNull(p.getLowestOfSuitAbove(1, 12));
		// Diamonds is the only suit both piles hold, and d3 is its lowest card here.
		assertEquals("d3", name(pile("s5 s9 d3 d6").getLowestOfSharedSuit(pile("h2 d4"))));
		assertNull(pile("s5").getLowestOfSharedSuit(pile("h2")));
	}

	@Test
	public void randomPicksIndexTheWholePileAndGiveNoCardWhenNoneQualifies() {
		// Index 2 is s4, the only card outside suit 0 and below rank 12.
		assertEquals(2, pile("h3 h5 s4").randomIndexOtherSuitBelow(0, 12));
		assertEquals(-99, pile("h3 s12 s13").randomIndexOtherSuitBelow(0, 12));
		assertEquals(1, pile("h3 s4 s9").randomIndexOfSuitBelow(1, 5));
		assertEquals(-99, pile("h3 s9").randomIndexOfSuitBelow(1, 5));
		assertEquals(1, pile("h5 s3").randomIndexBelowRank(4));
		assertEquals(-99, pile("h5").randomIndexBelowRank(4));
		// Index 1 points at s5 in the list passed in, not into the pile.
		assertEquals(1, pile("h3").randomIndexBelow(cards("s13 s5"), 12)); // an index into the list given
		// A pile with no diamonds has no average, so the no-card value comes back.
		assertEquals(-99, pile("h5").averageDiamondRank());
	}
}
