/*
 * Wraps a list of cards and answers queries over it: lookups by rank and suit, highest or lowest
 * picks within a suit under bounds, random picks, and suit-length choices that weigh this pile
 * against another pile. Each card's position field is shared state. The constructor numbers the
 * cards from 0 upward, and the suit, rank and neighbour scans rewrite position to the card's index
 * in the pile being scanned. A returned card's position is therefore an index into this pile until
 * another pile rescans the same Card objects. Index-returning methods give NO_CARD when nothing
 * qualifies.
 */
package com.norrelin.trexlite;

import java.util.ArrayList;
import java.util.Random;

import static com.norrelin.trexlite.GameConstants.*;

public class CardPile {
	ArrayList<Card> cards;
	Random random;
	/**
	 * The list is kept, not copied, and numbering it overwrites position on Card objects that
	 * other piles may share.
	 */
	public CardPile(ArrayList<Card> cs) {
		cards = cs;
		if (cs != null) {
			for (int i = 0; i < cs.size(); i++) {
				cs.get(i).setPosition(i);
			}
		}
		random = new Random();
	}

	public ArrayList<Card> getCards() {
		return cards;
	}
	public Card getCard(final int index) {
		return cards.get(index);
	}

	/**
	 * Returns the first index whose card matches both rank and suit.
	 */
	public int indexOfCard(final int rank, final int suit) {
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).rank == rank && cards.get(i).suit == suit) {
				return i;
			}
		}
		return NO_CARD;// return error if card not in pile
	}

	public int indexOfRank(final int rank) {
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).rank == rank) {
				return i;
			}
		}
		return NO_CARD;// return error if card not in pile
	}

	public boolean hasSuit(final int suit) {
		boolean result = false;
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).suit == suit) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Candidates are the suits other than the argument that are held both here and in pile; the
	 * shortest is taken. Scanning suits 0 to 3 with <= lets the last shortest suit win a tie, and
	 * smallestSuit2 holds the suit it displaced. Example: with suit 1 excluded and sizes suit 0 =
	 * 3, suit 2 = 3, suit 3 = 0, smallestSuit ends as suit 2 and smallestSuit2 as suit 0.
	 */
	public Card chooseCard(final int suit,
							final CardPile pile,
							final boolean useHighest) {
		ArrayList<Card> suits[] = new ArrayList[4];
		suits[3] = suit != 3
												? getCardsOfSuit(3)
												: null;
		suits[0] = suit != 0
												? getCardsOfSuit(0)
												: null;
		suits[2] = suit != 2
												? getCardsOfSuit(2)
												: null;
		suits[1] = suit != 1
												? getCardsOfSuit(1)
												: null;

		int size = 52;
		ArrayList<Card> smallestSuit = null, smallestSuit2 = null;
		for (int i = 0; i < suits.length; i++) {
			if (suits[i] == null) {
				continue;
			}

			// The index i is the suit, because suits[i] was filled from getCardsOfSuit(i).
			// smallestSuit2 is only the last suit displaced, not necessarily the second shortest.
			if ((suits[i].size() <= size) && suits[i].size() != 0
					&& pile.hasSuit(i)) {
				if (smallestSuit == null) {
					smallestSuit = suits[i];
				} else {
					smallestSuit2 = smallestSuit;
					smallestSuit = suits[i];
				}
				size = suits[i].size();
			}
		}

		Card bestCard = null;
		if (smallestSuit == null) {
			return null;// could not find card
		} else {
			boolean hasHighCard = false;
			if (smallestSuit2 != null) {
				// On a tie without useHighest, a shortest suit holding a queen or higher is
				// replaced by the displaced suit.
				if (smallestSuit.size() == smallestSuit2.size() &&
						useHighest == false) {
					for (int i=0; i < smallestSuit.size(); i++) {
						int rank = smallestSuit.get(i).rank;
						if (rank >= QUEEN_VALUE) {
							hasHighCard = true;
						}
					}
					if (hasHighCard) {
						smallestSuit = smallestSuit2;
					}
				}
			}

			// The chosen suit is read from its first card, and the size check above guarantees the
			// list is non-empty.
			final int smallestSuitIndex = smallestSuit.get(0).suit;
			if (useHighest) {
				bestCard = getHighestOfSuit(smallestSuitIndex);
			} else{
				// randomIndexOfSuit rescans this pile, so the index is into cards.
				final int index =  randomIndexOfSuit(smallestSuitIndex);
				if (index != NO_CARD) {
					bestCard = cards.get(index);
				} else {
					bestCard = null;
				}
			}
		}

		return bestCard;
	}

	/**
	 * Uses the same selection as chooseCard but excludes no suit and returns the whole suit list.
	 * Here the tie swap to the displaced suit happens only when useHighest is true.
	 */
	public ArrayList<Card> chooseSuitPile(final CardPile pile,
										final boolean useHighest) {
		ArrayList<Card> suits[] = new ArrayList[4];
		suits[3] = getCardsOfSuit(3);
		suits[0] = getCardsOfSuit(0);
		suits[2] = getCardsOfSuit(2);
		suits[1] = getCardsOfSuit(1);

		int size = 52;
		ArrayList<Card> smallestSuit = null, smallestSuit2 = null;
		for (int i = 0; i < suits.length; i++) {
			if (suits[i] == null) {
				continue;
			}

			if ((suits[i].size() <= size) && suits[i].size() != 0
					&& pile.hasSuit(i)) {
				if (smallestSuit == null) {
					smallestSuit = suits[i];
				} else {
					smallestSuit2 = smallestSuit;
					smallestSuit = suits[i];
				}
				size = suits[i].size();
			}
		}

		if (smallestSuit == null) {
			return null;// could not find card
		} else {
			boolean hasHighCard = false;
			if (smallestSuit2 != null) {
				if (smallestSuit.size() == smallestSuit2.size() &&
						useHighest == true) {
					for (int i=0; i < smallestSuit.size(); i++) {
						int rank = smallestSuit.get(i).rank;
						if (rank >= QUEEN_VALUE) {
							hasHighCard = true;
							break;
						}
					}
					if (hasHighCard) {
						smallestSuit = smallestSuit2;
					}
				}
			}
		}

		return smallestSuit;
	}

	/**
	 * Packs the suits held by both piles at the front of a four-slot array, shortest first, with
	 * null slots after them. When two suits have equal size and the earlier one holds a queen or
	 * higher, they are swapped, which moves such suits later.
	 */
	public ArrayList<Card>[] sortedSuitPiles(final CardPile pile) {
		@SuppressWarnings("unchecked")
		ArrayList<Card> suits[] = new ArrayList[4];
		@SuppressWarnings("unchecked")
		ArrayList<Card> sortedSuits[] = new ArrayList[4];
		suits[3] = getCardsOfSuit(3);
		suits[0] = getCardsOfSuit(0);
		suits[2] = getCardsOfSuit(2);
		suits[1] = getCardsOfSuit(1);
		
		int numSuits = 0;

		for (int i = 0; i < suits.length; i++) {
			sortedSuits[i] = null;
			
			if (suits[i] == null || suits[i].size() == 0) { 
				continue;
			}

			if (pile.hasSuit(i)) {
				sortedSuits[numSuits++] = suits[i];
			}
		}
		
		//sort it into ordered from least to most
		for (int i = 0; i < numSuits; i++) {
			// This is an exchange sort. Because j starts at i, the first comparison is a tie with
			// itself, and any swap there changes nothing.
			for (int j = i; j < numSuits; j++) {
				if (sortedSuits[j].size() < sortedSuits[i].size()) {
					ArrayList<Card> temp = sortedSuits[j];
					sortedSuits[j] = sortedSuits[i];
					sortedSuits[i] = temp;
				} else if (sortedSuits[j].size() == sortedSuits[i].size()) {
					boolean hasHighCard = false;
					for (int k=0; k < sortedSuits[i].size(); k++) {
						int rank = sortedSuits[i].get(k).rank;
						if (rank >= QUEEN_VALUE) {
							hasHighCard = true;
							break;
						}
					}
					if (hasHighCard) {
						ArrayList<Card> temp = sortedSuits[j];
						sortedSuits[j] = sortedSuits[i];
						sortedSuits[i] = temp;
					}
				}
			}
		}
		return sortedSuits;

	}

	/**
	 * Strict < keeps the lowest suit index on a tie. A missing suit counts as size 0, so a pile
	 * lacking any suit returns the empty list of the lowest-indexed missing suit.
	 */
	public ArrayList<Card> shortestSuitPile() {
		@SuppressWarnings("unchecked")
		ArrayList<Card> suits[] = new ArrayList[4];
		suits[3] = getCardsOfSuit(3);
		suits[0] = getCardsOfSuit(0);
		suits[2] = getCardsOfSuit(2);
		suits[1] = getCardsOfSuit(1);

		int size = 52;
		ArrayList<Card> smallestSuit = null;
		for (int i = 0; i < suits.length; i++) {
			if (suits[i] == null) {
				continue;
			}

			if ((suits[i].size() < size)) {
				smallestSuit = suits[i];
				size = suits[i].size();
			}
		}

		return smallestSuit;
	}

	/**
	 * Returns the face-up cards in pile order and leaves their positions unchanged.
	 */
	public ArrayList<Card> getFlaggedCards() {
		ArrayList<Card> flaggedCards = new ArrayList<Card>();
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).faceUp) {
				flaggedCards.add(cards.get(i));
			}
		}
		return flaggedCards;
	}
	public ArrayList<Card> getCardsByRank(final int rank) {
		ArrayList<Card> thisSuit = new ArrayList<Card>();
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).rank == rank) {
				Card card = cards.get(i);
				card.setPosition(i);
				thisSuit.add(card);
			}
		}
		return thisSuit;
	}

	/**
	 * Builds a new list of the same Card objects and sets each one's position to its index here,
	 * which callers read as a play index.
	 */
	public ArrayList<Card> getCardsOfSuit(final int suit) {
		ArrayList<Card> thisSuit = new ArrayList<Card>();
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).suit == suit) {
				Card card = cards.get(i);
				card.setPosition(i);
				thisSuit.add(card);
			}
		}
		return thisSuit;
	}
	public ArrayList<Card> getCardsNotOfSuit(final int suit) {
		ArrayList<Card> thisSuit = new ArrayList<Card>();
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).suit != suit) {
				Card card = cards.get(i);
				card.setPosition(i);
				thisSuit.add(card);
			}
		}
		return thisSuit;
	}

	/**
	 * Strict > keeps the first card among equal top ranks; the result is null if the suit is
	 * absent.
	 */
	public Card getHighestOfSuit(final int suit) {
		ArrayList<Card> suitCards = this.getCardsOfSuit(suit);

		Card highestCard = null;
		for(int i=0;i<suitCards.size();i++) {
			if (highestCard == null || suitCards.get(i).rank > highestCard.rank) {
				highestCard = suitCards.get(i);
			}
		}

		return highestCard;
	}
	/**
	 * The comparison keeps the higher rank. The first card is taken even if its rank equals
	 * except.
	 */
	public Card getHighestOfSuitExcept(final int suit, final int except) {
		ArrayList<Card> suitCards = this.getCardsOfSuit(suit);

		Card highestCard = null;
		for(int i=0;i<suitCards.size();i++) {
			if (highestCard == null || (suitCards.get(i).rank > highestCard.rank
					&& suitCards.get(i).rank != except)) {
				highestCard = suitCards.get(i);
			}
		}

		return highestCard;
	}
	/**
	 * Returns the highest rank strictly below below, or null if there is none.
	 */
	public Card getHighestOfSuitBelow(final int suit, final int below) {
		// Example: ranks 4, 9 and 11 with below = 10 give the 9.
		ArrayList<Card> suitCards = this.getCardsOfSuit(suit);

		Card highestCard = null;
		for(int i=0;i<suitCards.size();i++) {
			if ((highestCard == null || suitCards.get(i).rank > highestCard.rank)
					&& suitCards.get(i).rank < below) {
				highestCard = suitCards.get(i);
			}
		}

		return highestCard;
	}
	/**
	 * Returns the lowest rank strictly above above, or null if there is none.
	 */
	public Card getLowestOfSuitAbove(final int suit, final int above) {
		ArrayList<Card> suitCards = this.getCardsOfSuit(suit);

		Card lowestCard = null;
		for(int i=0;i<suitCards.size();i++) {
			if ((lowestCard == null || suitCards.get(i).rank < lowestCard.rank)
					&& suitCards.get(i).rank > above) {
				lowestCard = suitCards.get(i);
			}
		}

		return lowestCard;
	}
	public Card getLowestOfSuit(final int suit) {
		ArrayList<Card> suitCards = this.getCardsOfSuit(suit);

		Card lowestCard = null;
		for(int i=0;i<suitCards.size();i++) {
			if (lowestCard == null || suitCards.get(i).rank < lowestCard.rank) {
				lowestCard = suitCards.get(i);
			}
		}

		return lowestCard;
	}
	/**
	 * Tries suits 0 to 3 and stops at the first one held both here and in pile. If no suit is
	 * shared, the result is what the suit 3 scan returned: the lowest of suit 3 here, or null.
	 */
	public Card getLowestOfSharedSuit(final CardPile pile) {
		Card lowestCard = null;
		for (int i = 0; i < 4; i++) {
			lowestCard = getLowestOfSuit(i);
			if (lowestCard != null && pile.hasSuit(i)) {
				break;
			}
		}
		return lowestCard;
	}
	/**
	 * Computes the same result as getLowestOfSuit.
	 */
	public Card getMinRankOfSuit(final int suit) {
		ArrayList<Card> suitCards = this.getCardsOfSuit(suit);

		Card lowestCard = null;
		for(int i=0;i<suitCards.size();i++) {
			if (lowestCard == null || suitCards.get(i).rank < lowestCard.rank) {
				lowestCard = suitCards.get(i);
			}
		}

		return lowestCard;
	}
	/**
	 * Finds the card one rank lower in the same suit. If there are duplicates, the last match
	 * wins, and its position is set to its index here.
	 */
	public Card getPreviousCard(final int suit, final int rank) {
		Card lowerCard = null;
		for(int i = 0; i < cards.size(); i++) {
			if (cards.get(i).rank == (rank - 1) && cards.get(i).suit == suit) {
				lowerCard = cards.get(i);
				lowerCard.setPosition(i);
			}
		}
		return lowerCard;
	}
	public Card getNextCard(final int suit, final int rank) {
		Card higherCard = null;
		for(int i = 0; i < cards.size(); i++) {
			if (cards.get(i).rank == (rank + 1) && cards.get(i).suit == suit) {
				higherCard = cards.get(i);
				higherCard.setPosition(i);
			}
		}
		return higherCard;
	}
	public int randomIndex() {
		if (cards.size() == 0) return NO_CARD; //error - no cards

		return random.nextInt(cards.size());
	}
	/**
	 * Only the size of matches is used, so the result indexes matches, not cards.
	 */
	public int randomIndexIn(final ArrayList<Card> matches) {
		if (matches.size() == 0) return NO_CARD; //error - no cards

		return random.nextInt(matches.size());
	}
	/**
	 * The returned index refers to matches, like randomIndexIn's.
	 */
	public int randomIndexBelow(final ArrayList<Card> matches, final int otherRank) {
		if (matches.size() == 0) return NO_CARD; //error - no cards

		ArrayList<Card> newMatches = new ArrayList<Card>();
		for (Card c : matches) {
			if (c.rank < otherRank) {
				newMatches.add(c);
			}
		}
		if (newMatches.size() == 0) return NO_CARD;
		// indexOf uses equals, which Card does not override, so this is the picked object's own
		// index in matches.
		return matches.indexOf(newMatches.get(random.nextInt(newMatches.size())));
	}
	public int randomIndexOfOtherSuit(final int suit) {
		int index = NO_CARD;
		if (cards.size() == 0) return index; //error - no cards

		final ArrayList<Card> otherSuitPile = getCardsNotOfSuit(suit);
		if (otherSuitPile.size() == 0) { //no card of another suit
			return index;
		}

		// getCardsNotOfSuit has just set position, so this is an index into cards.
		index = otherSuitPile.get(random.nextInt(otherSuitPile.size())).position;
		return index;
	}
	/**
	 * Samples at random instead of filtering. The first draw plus 26 redraws are tested, then
	 * NO_CARD is returned, so a miss can happen even when a card below otherRank exists. The suit
	 * test never matches, because the list holds only other suits.
	 */
	public int randomIndexOtherSuitBelow(final int suit,final int otherRank) {
		if (cards.size() == 0) return NO_CARD; //error - no cards

		final ArrayList<Card> otherSuitPile = getCardsNotOfSuit(suit);
		if (otherSuitPile.size() == 0) return NO_CARD; //error - no cards

		int retries = 25;
		int otherRandom = random.nextInt(otherSuitPile.size());
		int retry = 0;
		while (otherSuitPile.get(otherRandom).suit == suit
				|| otherSuitPile.get(otherRandom).rank >= otherRank) {
			otherRandom = random.nextInt(otherSuitPile.size());
			if (retry > retries) {
				return NO_CARD;
			}
			retry++;
		}
		return otherSuitPile.get(otherRandom).position;
	}
	
	/**
	 * Uses the same bounded sampling as randomIndexOtherSuitBelow, but within the given suit.
	 */
	public int randomIndexOfSuitBelow(final int suit,final int otherRank) {
		if (cards.size() == 0) return NO_CARD; //error - no cards

		final ArrayList<Card> suitPile = getCardsOfSuit(suit);
		if (suitPile.size() == 0) return NO_CARD; //error - no cards

		int retries = 25;
		int otherRandom = random.nextInt(suitPile.size());
		int retry = 0;
		while (suitPile.get(otherRandom).suit != suit
				|| suitPile.get(otherRandom).rank >= otherRank) {
			otherRandom = random.nextInt(suitPile.size());
			if (retry > retries) {
				return NO_CARD;
			}
			retry++;
		}
		return suitPile.get(otherRandom).position;
	}
		
	public int randomIndexOfSuit(final int suit) {
		final ArrayList<Card> suitPile = getCardsOfSuit(suit);
		if (suitPile.size() == 0) return NO_CARD; //error - no cards
		final int newRandom = random.nextInt(suitPile.size());

		return suitPile.get(newRandom).position;
	}
		
    /**
     * Uses the same bounded sampling over the whole pile and returns an index into cards directly.
     */
    public int randomIndexBelowRank(final int otherRank) {
        if (cards.size() == 0) return NO_CARD; //error - no cards

        int retries = 25;
        int lastRandom = random.nextInt(cards.size());
        int retry = 0;
        while (cards.get(lastRandom).rank >= otherRank) {
            lastRandom = random.nextInt(cards.size());
            if (retry > retries) {
                return NO_CARD;
            }
            retry++;
        }
        return lastRandom;
    }
    /**
     * Integer division truncates, so diamond ranks 3 and 4 average to 3. Suit 2 is the one Card
     * labels DIAMOND.
     */
    public int averageDiamondRank() {
        ArrayList<Card> diamondCards = getCardsOfSuit(2);
        if (diamondCards.size() == 0) return NO_CARD;

        int sumDiamonds = 0;
        for (Card c : diamondCards) {
            sumDiamonds += c.rank;
        }
        return sumDiamonds / diamondCards.size();
    }
}
