/*
 * Picks the hand entry to play in the collections game type by trying four rules in a fixed order
 * and returning the entry at the first index one of them yields. Each rule works on a CardPile
 * built over the extracted playable cards. The index a rule returns is a card position, set by
 * that pile's constructor and suit scans, and getTrumpCard uses it directly to index hands. The
 * rules read the round step, the cards in play and the cards pile inherited from RoundState. If
 * every rule gives NO_CARD, the last hand entry is returned; any exception falls back to the first
 * playable card's position, or null when there is none.
 */
package com.norrelin.trexlite;

import java.util.ArrayList;

import static com.norrelin.trexlite.GameConstants.*;

public class CollectionStrategy extends RoundState {
	
	private final String ruleName;
	
	public CollectionStrategy(final ArrayList<TableHolder> hands,
	           final ArrayList<Card> cardspile, 
	           final ArrayList<Card> inplaypile, 
	           final GameConstants.RoundStep round) {
		super(hands, cardspile, inplaypile, round, 
				GameConstants.GameType.COLLECTIONS);
		ruleName = "CollectionRules";
	}
	
	@Override
	public TableHolder getTrumpCard() {
		
		try {
			final ArrayList<Card> playableHand = extractCards(hands);
			final CardPile pile = new CardPile(playableHand);
			
			int index = NO_CARD, temp;
			dumpCards(ruleName, playableHand, cards.getCards(), 
					inPlayCards.getCards(), round);

	        // The fourth-play rule goes first. On the fourth play it returns a card whenever the
	        // hand holds the led suit, so the second rule is not reached in that case.
	        if ((temp = applyFourthRule(pile)) != NO_CARD) {
	            Logger.log(ruleName, listener.getCurrentPlayer().name() + "CollectionRule1: " + temp);
	            index = temp;
	        } else if ((temp = applySecondRule(pile)) != NO_CARD) { 
	            Logger.log(ruleName, listener.getCurrentPlayer().name() + "CollectionRule2: " + temp );
	            index = temp;
	        } else if ((temp = applyThirdRule(pile)) != NO_CARD) { 
	            Logger.log(ruleName, listener.getCurrentPlayer().name() + "CollectionRule3: " + temp );
	            index = temp;
	        } else if ((temp = applyFallbackRule(pile)) != NO_CARD) { 
	            Logger.log(ruleName , listener.getCurrentPlayer().name() + "CollectionRule4: " + temp );
	            index = temp;
	        } else {
				Logger.log(ruleName, listener.getCurrentPlayer().name() + "All rules failed, return last card");
				index = hands.size() -1;
	        }

			return hands.get(index);
		} catch (Exception e) {
			if (getPlayableCards().size() > 0) {
				return hands.get(getPlayableCards().get(0).getPosition());
			} else
				return null;
		}
	}

	/**
	 * On the fourth play of a trick, this plays our highest card below the highest card
	 * shown, otherwise the highest card of the led suit.
	 */
	public int applyFourthRule(final CardPile cardPile) {
	    int index = NO_CARD;
	    if (round == GameConstants.RoundStep.FOURTH) {
	        // Card 0 in play is the lead, so its suit is the one to follow, and the highest
	        // in-play card of that suit is never null.
	        final int suit = inPlayCards.getCard(0).suit;
	        if (cardPile.hasSuit(suit)) {
	            final Card highestInPlay = inPlayCards.getHighestOfSuit(suit);

	            final Card highestInHandBelow = cardPile.getHighestOfSuitBelow(suit, highestInPlay.rank);
	            final Card highestInHand = cardPile.getHighestOfSuit(suit);
	            
	            if (highestInHandBelow != null) {
	                index = highestInHandBelow.position;
	            } else if (highestInHand != null) {
	                index = highestInHand.position;
	            } else {
	            	Logger.logTrace(ruleName, "Invalid entry in rules");
	            }
	        }
	    }
	    return index;
	}

	/**
	 * Follows the led suit with the highest card below the current top of that suit. Failing that,
	 * it plays the lowest card if it beats the top by less than 3, otherwise the highest. Example:
	 * top in play 7 and lowest held 9 gives 9 - 7 = 2, so the 9 is played; a lowest held of 11
	 * gives 4, so the highest is played.
	 */
	public int applySecondRule(final CardPile handCardPile) {
		int index = NO_CARD;
		if (round != GameConstants.RoundStep.FIRST) {
	        final int suit = inPlayCards.getCard(0).suit;
			if (handCardPile.hasSuit(suit)) {
				/* player has suit */

	            final Card highestInPlay =inPlayCards.getHighestOfSuit(suit);
	            final Card highestInHandBelow = handCardPile.getHighestOfSuitBelow(suit, highestInPlay.rank);
	            if (highestInHandBelow != null) {
	                index = highestInHandBelow.position;
	                return index;
	            } else {
		            // This is not null, since hasSuit held and no card lay below the top.
		            final Card lowestInHandFallback = handCardPile.getLowestOfSuit(suit);
			            if (lowestInHandFallback.rank - highestInPlay.rank < 3) {
			                index = lowestInHandFallback.position;
			            } else {
				            final Card highestInHand = handCardPile.getHighestOfSuit(suit);
				            if (highestInHand != null) {
				                index = highestInHand.position;
				            } else {
				            	Logger.logTrace(ruleName, "Invalid entry in rules");
				            }
			            }
	            }
			}
		}
		return index;
	}
	
	/**
	 * Applies only when the hand lacks the led suit. It plays the first ace of any suit, else the
	 * highest card of the shortest other suit that the cards pile also holds, else a random card.
	 */
	public int applyThirdRule(final CardPile handCardPile) {
	    int index = NO_CARD;
        if (round != GameConstants.RoundStep.FIRST) {
            final int suit = inPlayCards.getCard(0).suit;
            if (handCardPile.hasSuit(suit)) {
        		//second case, defer to rule 2
            } else { //player does not have suit, play an ace

            	int aceIndex = handCardPile.indexOfRank(ACE_VALUE);
            	if (aceIndex != NO_CARD) {
            		index = aceIndex;
            		return index;
            	} else {
            		final Card trumpCard = handCardPile.chooseCard(suit, cards, true);
            		if (trumpCard != null) {
            			index = trumpCard.position;
            		} else {
            			index = handCardPile.randomIndex();
            		}
            	}
        	}
        }
        return index;
    }
	
	/**
	 * Applies only on the first play. It takes the lowest card of the suit that chooseSuitPile
	 * picks against the cards pile, or a random card if no suit qualifies.
	 */
	public int applyFallbackRule(final CardPile handCardPile) {
	    int index= NO_CARD;
        if (round == GameConstants.RoundStep.FIRST) {
        	ArrayList<Card> smallestSuit = handCardPile.chooseSuitPile(cards, true);
        	if (smallestSuit == null || smallestSuit.size() == 0) {
        		index = handCardPile.randomIndex();
        	} else {
                final Card lowestCard = handCardPile.getLowestOfSuit(smallestSuit.get(0).suit);
                // lowestCard is not null, because smallestSuit is a non-empty list of that suit
                // taken from this pile.
                index = lowestCard.position;
        	}
        }
	    return index;
    }
}
