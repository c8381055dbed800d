/*
 * Picks a bid and the legal plays from one hand, using static heuristics plus the bid, round step
 * and cards already on the table. Hands arrive as TableHolder lists, become Card lists through
 * extractCards and are wrapped in CardPile for suit and rank lookups. setListener must be called
 * before getPlayableCards can reach its empty table case.
 */
package com.norrelin.trexlite;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.RoundStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static com.norrelin.trexlite.GameConstants.*;

public class RoundState {

	protected ArrayList<TableHolder> hands;
	protected CardPile cards;
	protected CardPile inPlayCards;
	protected RoundStep round;
	protected GameType bid;
	protected ArrayList<PlayerHand> otherPlayers;
	protected GameController listener;

	public RoundState(ArrayList<TableHolder> hands, ArrayList<Card> cards, ArrayList<Card> inplay, RoundStep round, GameType bid) {
		this.hands = hands;
		this.cards = new CardPile(cards);
		this.inPlayCards = new CardPile(inplay);
		this.round = round;
		this.bid = bid;
		this.otherPlayers = null;
	}

	public void setListener(GameController listener) {
		this.listener = listener;
	}

	public void setOtherPlayers(ArrayList<PlayerHand> ps) {
		this.otherPlayers = ps;
	}

	/**
	 * Only TREX can be refused. For each k from 0 to 3 it checks indexOfCard(2, k), and it refuses
	 * when three or more of those four lookups find a card.
	 */
	public static boolean isTrexAllowed(GameType bid, ArrayList<TableHolder> hands) {
		if (bid == GameType.TREX) {
			CardPile pile = new CardPile(RoundState.extractCards(hands));
			int count = 0;

			for (int k = 0; k < 4; k++) {
				if (pile.indexOfCard(2, k) != NO_CARD) {
					count++;
				}
			}

			if (count >= 3) {
				return false;
			}
		}

		return true;
	}

	public static GameType chooseBid(ArrayList<TableHolder> hands, HashMap<GameType, Boolean> bidDone) {
		GameType bid = null;

		CardPile cards = new CardPile(extractCards(hands));
		boolean hasBadCards = false;

		// bidDone must hold every GameType it is asked about, since a missing key unboxes null and
		// throws. TREX is picked only if it is still open and indexOfRank(2) finds nothing in the
		// hand.
		if (bidDone.get(GameType.TREX) || cards.indexOfRank(2) != NO_CARD)
			hasBadCards = true;

		if (!hasBadCards) {
			bid = GameType.TREX;
		} else {
			if (!bidDone.get(GameType.COMPLEX)) {
				// COMPLEX is wanted when there is no KING_VALUE card in suit 0 or suit 0 has four
				// or more cards; the checks below can still veto it.
				boolean wantComplex = ((cards.indexOfCard(KING_VALUE, 0) == NO_CARD) || (cards.getCardsOfSuit(0).size() >= 4));

				for (int k = 0; k < 4; k++) {
					if ((cards.indexOfCard(QUEEN_VALUE, k) != NO_CARD) && (cards.getCardsOfSuit(k).size() < 4)) {
						wantComplex = false;
					}
				}

				ArrayList<Card> small = cards.shortestSuitPile();
				int bigCards = 0;

				for (int k = 0; k < cards.getCards().size(); k++) {
					if (cards.getCard(k).rank > 8) {
						bigCards++;
					}
				}

				// Also vetoed when the shortest suit holds more than one card and four or more
				// cards rank above 8.
				if ((small.size() > 1) && (bigCards >= 4)) {
					wantComplex = false;
				}

				if (wantComplex) {
					return GameType.COMPLEX;
				}
			}

			// Example: a queen in a two-card suit vetoes COMPLEX above; if suit 0 then has five
			// cards and KING is still open, KING is returned.
			if (!bidDone.get(GameType.KING) && (cards.getCardsOfSuit(0).size() >= 5)) {
				return GameType.KING;
			} else {
				if (!bidDone.get(GameType.DIAMONDS)) {
					Card big = cards.getHighestOfSuit(2);

					// DIAMONDS is taken when suit 2 is empty or its highest card ranks 7 or less.
					if ((big == null) || (big.rank <= 7)) {
						return GameType.DIAMONDS;
					}
				}

				ArrayList<GameType> order = new ArrayList<GameType>();

				for (int g = 0; g < GameType.values().length; g++) {
					order.add(GameType.values()[g]);
				}

				// Fallback: all game types in random order, returning the first not yet done; when
				// every type is done the method returns null.
				Collections.shuffle(order);

				for (int y = 0; y < order.size(); y++) {
					if (!bidDone.get(order.get(y))) {
						return order.get(y);
					}
				}
			}
		}

		return bid;
	}

	//if first card played the play anything - otherwise: play card that matches if possible else anything
	public ArrayList<Card> getPlayableCards() {
		ArrayList<Card> entries = extractCards(hands);
		CardPile cards = new CardPile(entries);
		ArrayList<Card> playable;

		if (bid == GameType.TREX) {
			playable = cards.getCards();
		} else {
			if (round == RoundStep.FIRST) {
				playable = cards.getCards();
			} else {
				// A round other than the first with nothing on the table sends the listener's
				// state map to crash data and allows the whole hand.
				if (inPlayCards.getCards().size() == 0) {
					MyApplication.putCrashCustomData(listener.buildStateMap("Err "));
					playable = cards.getCards();
				} else {
					// The first card on the table sets the suit to follow; only a hand with none
					// of that suit may play any card.
					int lead = inPlayCards.getCards().get(0).suit;
					if (cards.hasSuit(lead)) {
						playable = cards.getCardsOfSuit(lead);
					} else {
						playable = cards.getCards();
					}
				}
			}
		}

		return playable;
	}

	public TableHolder getLeadCard() {
		return null;
	}

	public TableHolder getTopCard() {
		return null;
	}

	public TableHolder getBestCard() {
		return null;
	}

	public TableHolder getWinningCard() {
		return null;
	}

	public TableHolder getTrumpCard() {
		return null;
	}

	public TableHolder getLastCard() {
		return null;
	}

	//debug
	public static void dumpCards(String ident, ArrayList<Card> playable, ArrayList<Card> all, ArrayList<Card> inPlayCards, RoundStep round) {
		Logger.logTrace(ident, "dumping cards for Round is: " + round);
		Logger.logTrace(ident, "dumping in progress cards:");
		dumpCardList(true, ident, inPlayCards);
		Logger.logTrace(ident, "dumping my cards:");
		dumpCardList(true, ident, playable);
	}

	/**
	 * Joins each card's text with "---". logToView sends that line through Logger.log, otherwise
	 * through logTrace, and the end marker always goes to logTrace.
	 */
	public static void dumpCardList(boolean logToView, String ident, ArrayList<Card> playable) {
		StringBuffer cards = new StringBuffer("");

		for (int g = 0; g < playable.size(); g++) {
			cards.append(playable.get(g).toString() + "---");
		}

		if (logToView) {
			Logger.log(ident, cards.toString());
		} else {
			Logger.logTrace(ident, cards.toString());
		}

		Logger.logTrace(ident, "--------END DUMP CARDS----------");
	}

	public static ArrayList<Card> extractCards(ArrayList<TableHolder> items) {
		ArrayList<Card> cards = new ArrayList<Card>();

		for (int t = 0; t < items.size(); t++) {
			cards.add(items.get(t).getTableInfo());
		}

		return cards;
	}
}
