/*
 * Builds a CardSelector for a hand and game type, runs collectDoublingCards, and checks both the
 * cards it selects and the cards left flagged as doubled in the hand. With the dialog flag off,
 * the computer's choice is final at once. With it on and a card to offer, the selection stays open
 * until a card toggle and the OK button are clicked.
 */
package com.norrelin.trexlite;

import static com.norrelin.trexlite.GameConstants.GameType.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.norrelin.trexlite.GameConstants.GameType;

import org.junit.Test;

import java.util.ArrayList;

public class CardSelectorTest extends Hands {
	/**
	 * Kept so that doubled() can read the flags the selector set on these same holders.
	 */
	private ArrayList<TableHolder> hand;

	private CardSelector select(String cs, GameType g, boolean dialog) {
		hand = hand(cs);
		CardSelector s = new CardSelector(game(), hand);
		s.collectDoublingCards(g, dialog);
		return s;
	}

	private String doubled() {
		// Reads the doubled cards back from the hand itself, not from the selector's own list.
		return names(new CardPile(RoundState.extractCards(hand)).getFlaggedCards());
	}

	@Test
	public void aComputerSeatDoublesOnlyTheQueensItHoldsWithFiveCardsOfTheirSuit() {
		// Five spades back s12, so it is doubled, while h12 with only four hearts is not.
		CardSelector s = select("h2 h4 h6 h12 s2 s3 s5 s8 s12 d3", QUEENS, false);
		assertTrue(s.isFinished());
		assertEquals("s12", names(s.getSelectedCards()));
		assertEquals("s12", doubled());
	}

	@Test
	public void kingLooksOnlyAtTheKingOfHeartsAndComplexAtTheKingAndTheQueens() {
		// KING offers only h13, whereas COMPLEX lists h13 first and then the queens h12 and s12.
		assertEquals("h13", names(select("h2 h3 h4 h12 h13 s2 s3 s5 s8 s12", KING, false).getSelectedCards()));
		assertEquals("h13 h12 s12", names(select("h2 h3 h4 h12 h13 s2 s3 s5 s8 s12", COMPLEX, false).getSelectedCards()));
	}

	@Test
	public void withNothingToDoubleOrDoublingOffTheSelectionIsDoneAtOnce() {
		// COLLECTIONS has nothing to double, so even with the dialog asked for, the selection ends
		// at once.
		CardSelector s = select("h2 h3 h4 h5 h12", COLLECTIONS, true);
		assertTrue(s.isFinished());
		assertEquals("", names(s.getSelectedCards()));
		hand = hand("h2 h3 h4 h5 h12");
		s = new CardSelector(game(), hand);
		// Doubling switched off leaves the queen h12 undoubled, even with the dialog asked for.
		s.setEnabled(false);
		s.collectDoublingCards(QUEENS, true);
		assertTrue(s.isFinished());
		assertEquals("", names(s.getSelectedCards()) + doubled());
	}

	@Test
	public void thePlayerMayDoubleAnyListedQueenInTheDialog() {
		CardSelector s = select("h12 s3 s12", QUEENS, true);
		assertFalse(s.isFinished());
		// The second toggle is s12, after h12; the next line presses the second button in the row
		// below the cards, which ends the selection.
		s.cardRow.getChildAt(1).performClick();
		((ViewGroup) ((ViewGroup) s.cardRow.getParent()).getChildAt(1)).getChildAt(1).performClick();
		assertTrue(s.isFinished());
		assertEquals("s12", names(s.getSelectedCards()));
		assertEquals("s12", doubled());
	}
}
