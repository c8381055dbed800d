/*
 * Checks each ComplexRules finder on its own through pick, which expects "none" when a finder has
 * no card, plus the whole rule set for one mid-trick case through listened. Each case gives a
 * hand, the other seats' cards, the trick so far and the step, where a "+" after a card marks it
 * as doubled. The mid-trick cover cases also set the other players with setOtherPlayers, and these
 * seats decide whether the hand covers.
 */
package com.norrelin.trexlite;

import static com.norrelin.trexlite.GameConstants.RoundStep.*;
import static org.junit.Assert.*;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;
import com.norrelin.trexlite.GameConstants.RoundStep;

import org.junit.Test;

public class ComplexRulesTest extends Hands {
	private static ComplexRules x(String hand, String others, String trick, RoundStep step) {
		return new ComplexRules(hand(hand), cards(others), cards(trick), step);
	}

	@Test
	public void leadsAKingOrQueenThatOnlyHigherCardsOfOthersCanMeet() {
		// The only heart the others hold above h13 is h14, so the king is led.
		assertEquals("h13", pick(x("h3 h13 s5", "h14 s2 s9", "", FIRST), ComplexRules::findLeadAce));
		// Above s12 the others hold only s13 and s14, so the queen is led.
		assertEquals("s12", pick(x("h3 s12 d5", "h2 s13 s14 d2", "", FIRST), ComplexRules::findLeadAce));
		assertEquals("s13", pick(x("h3 s13 d5", "h2 s14 d2", "", FIRST), ComplexRules::findLeadAce));
		// The others hold s5, below both the queen and the king, so nothing is led.
		assertEquals("none", pick(x("h3 s12 s13", "s5 s14", "", FIRST), ComplexRules::findLeadAce));
	}

	@Test
	public void withoutTheAceOfHeartsLeadsAHeartWhileOthersHoldTheKing() {
		// Without h14, and with the others holding h13, the lowest heart, h5, is led.
		assertEquals("h5", pick(x("h5 s3", "h2 h13", "", FIRST), ComplexRules::findKingLead));
		// Holding h14 itself, the hand leads nothing by this rule.
		assertEquals("none", pick(x("h5 h14 s3", "h2 h3 h13", "", FIRST), ComplexRules::findKingLead));
	}

	@Test
	public void holdingKingOrAceOfHeartsLeadsTheShortestUndoubledOtherSuitElseTheLowestHeart() {
		// diamonds, as short as clubs, hold a doubled card
		assertEquals("c7", pick(x("h3 h13 s4 s9 d5+ c7", "h2 s2 d2 c2", "", FIRST), ComplexRules::findFollowCard));
		// The only other suit, diamonds, holds a doubled card, so the lowest heart, h3, is led.
		assertEquals("h3", pick(x("h3 h13 d5+", "h2 d2", "", FIRST), ComplexRules::findFollowCard));
	}

	@Test
	public void withoutThemLeadsASingletonOthersHoldEightOfElseASuitWithoutHighCards() {
		// The others hold eight hearts, h2 and h4 through h10, so the singleton h12 is led.
		assertEquals("h12", pick(x("h12 s4 s5 s6 d7 d8 d9", "h2 h4 h5 h6 h7 h8 h9 h10 s2 d2", "", FIRST), ComplexRules::findDumpCard));
		// the singleton queen is passed over for a random spade
		assertTrue(pick(x("h12 s5 s6", "h2 s2", "", FIRST), ComplexRules::findDumpCard).startsWith("s"));
	}

	@Test
	public void inMidTrickCoversWhenAShorterHandDoubledTheKingOfHeartsOrTheLeadQueen() {
		// P2, with five hearts including h13 in a COMPLEX seat, is the shorter hand here, so the
		// whole rule set covers the h5 lead with h14.
		ComplexRules r = listened(x("h3 h14 s2 s3 s4 s5 s6", "", "h5", SECOND));
		r.setOtherPlayers(holders(seat(PlayerId.P2, "h2 h4 h6 h8 h13", GameType.COMPLEX)));
		assertEquals("h14", name(r.getBestCard()));
		r = x("h7 h9 h10 h11 s13 s14 c2", "", "s5", SECOND);
		r.setOtherPlayers(holders(seat(PlayerId.P3, "s2 s3 s4 s6 s12", GameType.COMPLEX)));
		// P3 holds s12 among five spades, so the hand covers the s5 lead with its ace.
		assertEquals("s14", pick(r, ComplexRules::findLowCover));
		r.setOtherPlayers(holders());
		// With no other players set, there is nothing to cover.
		assertEquals("none", pick(r, ComplexRules::findLowCover));
	}

	@Test
	public void inMidTrickDucksElseChoosesAmongItsCardsAboveTheTop() {
		// s5 ducks under s8.
		assertEquals("s5", pick(x("s5 s10", "", "s8", SECOND), ComplexRules::findHighCard));
		// Above s8, spades give s13 rather than s9 or the queen.
		assertEquals("s13", pick(x("s9 s12 s13", "", "s8", SECOND), ComplexRules::findHighCard));
		assertEquals("d13", pick(x("d12 d13", "", "d8", SECOND), ComplexRules::findHighCard));
		// Diamonds give d9 when a low card above the top exists, and d13 otherwise.
		assertEquals("d9", pick(x("d9 d12 d13", "", "d8", SECOND), ComplexRules::findHighCard));
		// Hearts give the ace, keeping h12 and h13.
		assertEquals("h14", pick(x("h12 h13 h14", "", "h8", SECOND), ComplexRules::findHighCard));
		assertEquals("h14", pick(x("h13 h14", "", "h8", SECOND), ComplexRules::findHighCard));
	}

	@Test
	public void lastToPlayDucksUnderACostlyTrickElseTakesItHighKeepingKingOfHeartsAndQueens() {
		// The trick holds s12, so the hand ducks with s5.
		assertEquals("s5", pick(x("s5 s13", "", "s8 s12 s3", FOURTH), ComplexRules::findTrexCard));
		// A trick of diamonds is ducked as well.
		assertEquals("d5", pick(x("d5 d13", "", "d8 d3 d4", FOURTH), ComplexRules::findTrexCard));
		// A spade trick with no costly card is taken with s13.
		assertEquals("s13", pick(x("s5 s13", "", "s8 s3 s4", FOURTH), ComplexRules::findTrexCard));
		// In hearts, h13 is kept back and h5 is played.
		assertEquals("h5", pick(x("h5 h13", "", "h8 h3 h4", FOURTH), ComplexRules::findTrexCard));
		// h10 takes the trick, keeping the queen h12.
		assertEquals("h10", pick(x("h10 h12", "", "h8 h3 h4", FOURTH), ComplexRules::findTrexCard));
	}

	@Test
	public void voidInTheLeadSuitDiscardsKingOfHeartsAceDoubledQueenCoverThenDiamond() {
		// Void in clubs, h13 goes first.
		assertEquals("h13", pick(x("h13 h14 d3", "", "c5", SECOND), ComplexRules::findLastResort));
		// The ace goes when the others hold h13.
		assertEquals("h14", pick(x("h14 d3", "h13", "c5", SECOND), ComplexRules::findLastResort));
		// The doubled d12 goes before the undoubled s12.
		assertEquals("d12", pick(x("s12 d12+", "", "c5", SECOND), ComplexRules::findLastResort));
		// With h13 not among the others' cards, s12 goes before h14.
		assertEquals("s12", pick(x("h14 s12 d3", "", "c5", SECOND), ComplexRules::findLastResort));
		// s13 goes when the others hold s12.
		assertEquals("s13", pick(x("s13 d3", "s12", "c5", SECOND), ComplexRules::findLastResort));
		// With none of these, the highest diamond, d9, goes.
		assertEquals("d9", pick(x("h3 d3 d9", "", "c5", SECOND), ComplexRules::findLastResort));
	}
}
