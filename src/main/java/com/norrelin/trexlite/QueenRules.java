package com.norrelin.trexlite;

import java.util.ArrayList;

import static com.norrelin.trexlite.GameConstants.*;

/**
 * Card selection rules for the QUEENS game.
 */ 
public class QueenRules extends RoundState
{
	
	
	private final String ruleName = "QueenRules";
	
	
	public QueenRules(ArrayList<TableHolder> hand, 
			ArrayList<Card> otherCards, 
			ArrayList<Card> progressCards,
			GameConstants.RoundStep step)
	{
		super(hand, otherCards, progressCards, step, GameConstants.GameType.QUEENS);
	}
	
	
	/**
	 * Tries the rules in order 1, 2, 3, 7, 4, 5, 6 and returns the first hit, or otherwise the
	 * last card in hand. Any exception falls back to the first playable card, or null if none.
	 */
	@Override
	public TableHolder getLastCard()
	{
		
		TableHolder retval = null;
		
		try
		{
			// Each rule returns a position in myHand, and that position is used as an index into
			// hands, so both must keep the same order.
			ArrayList<Card> myCards = extractCards(hands);
			CardPile myHand = new CardPile(myCards);
			dumpCards("QueenRules", myCards, cards.getCards(), inPlayCards.getCards(), round);
			
			int index = checkRuleOne(myHand);
			if(index != NO_CARD)
			{
				Logger.log(ruleName ,"QueenRule1: "+index);
				return hands.get(index);
			}
			else
			{
				index = checkRuleTwo(myHand);
				if(index != NO_CARD)
				{
					Logger.log(ruleName ,"QueenRule2: "+index);
					return hands.get(index);
				}
				else
				{
						index = checkRuleThree(myHand);
						if(index != NO_CARD)
						{
							Logger.log(ruleName ,"QueenRule3: "+index);
							return hands.get(index);
						}
						else
						{

							index = checkRuleSeven(myHand);
							if(index != NO_CARD)
							{
								Logger.log(ruleName ,"QueenRule7: "+index);
								return hands.get(index);
							}
							else
							{
								index = checkRuleFour(myHand);
								if(index != NO_CARD)
								{
									Logger.log(ruleName ,"QueenRule4: "+index);
									return hands.get(index);								
								}
								else
								{	
									index = checkRuleFive(myHand);
									if(index != NO_CARD)
									{
										Logger.log(ruleName ,"QueenRule5: "+index);
										return hands.get(index);								
									}
									else
									{
										index = checkRuleSix(myHand);
										if(index != NO_CARD)
										{
											Logger.log(ruleName ,"QueenRule6: "+index);
											return hands.get(index);								
										}
										else
										{
											Logger.log(ruleName ,"All rules failed, return last card");
											return hands.get(hands.size()-1);//choose the last card in hand
										}
									}
								}
							}
						}
				}
			}
		}
		catch(Exception ex)
		{
			// Reads getPlayableCards twice, so that call must give the same result both times.
			if(getPlayableCards().size() > 0)
				retval = hands.get(getPlayableCards().get(0).getPosition());
			else 
				retval = null;
		}
		return retval;
	}

	/**
	 * Rule 1: 
	 * -not the first card and I follow the lead suit
	 * -if the trick holds a King, plays my highest card of the suit below the King
	 * -if the trick holds an Ace, plays my Queen of the suit,
	 *  or else my highest card of the suit below the Ace
	 *  @return int the card index or -99 otherwise
	 */
	public int checkRuleOne(CardPile myHand)
	{
	
		int retval = NO_CARD;
		// Every rule except 6 reads the lead card at index 0, so the trick must not be empty after
		// the first card.
		if(round != GameConstants.RoundStep.FIRST)
		{
			
			int suit = inPlayCards.getCard(0).suit;
			
			if(myHand.hasSuit(suit))
			{
				int kingIndex = inPlayCards.indexOfRank(KING_VALUE);
				int aceIndex = inPlayCards.indexOfRank(ACE_VALUE);
				
				// A trick holding rank 13 returns at once; a trick holding rank 14 can still be
				// replaced by a later match.
				if(kingIndex != NO_CARD)
				{
					Card card = myHand.getHighestOfSuitBelow(suit, KING_VALUE);
					if(card != null)
					{
						return card.position;
					}
				}
				
				if(aceIndex != NO_CARD)
				{
					int index = myHand.indexOfCard(QUEEN_VALUE, suit);
					
					if(index != NO_CARD)
					{
						retval = index;
					}
					else
					{
						Card card = myHand.getHighestOfSuitBelow(suit, ACE_VALUE);
						if(card != null)
						{
							retval = card.position;
						}
					}
				}
			}
		}
		
		return retval;
	}
	
	/**
	 * Rule 2: 
	 * -not the first card, I follow the lead suit and the trick holds a Queen
	 * 	-plays my highest card of the suit below the highest one in the trick,
	 *  -else plays my highest card of the suit
	 *  
	 *  @return int an index to a card or -99 otherwise
	 */
	public int checkRuleTwo(CardPile myHand)
	{
		int retval = NO_CARD;
		if(round != GameConstants.RoundStep.FIRST)
		{
			int suit = inPlayCards.getCard(0).suit;
			
			if(myHand.hasSuit(suit))
			{
				Card card;
				int index = inPlayCards.indexOfRank(QUEEN_VALUE);
				if(index == NO_CARD)
					return retval;
				else
				{
						// Needs a card of the lead suit in the trick; when none is there,
						// getHighestOfSuit may give null and the .rank throws into getLastCard's
						// fallback.
						card = myHand.getHighestOfSuitBelow(suit, inPlayCards.getHighestOfSuit(suit).rank);
						Card card2 =myHand.getHighestOfSuit(suit);
						
						if(card != null)
						{
							retval = card.position;
						}
						else if(card2 != null)
						{
							retval = card2.position;
						}
				}
				
			}
		}
		return retval;
	}
	
	/**
	 * Rule 3: 
	 * -fourth card, I follow the lead suit and the trick holds no Queen
	 *  
	 * 	-plays my highest card of the suit other than the Queen
	 *  -else my highest card of the suit
	 *  
	 *  @return int an index to a card or -99 otherwise
	 */
	public int checkRuleThree(CardPile myHand)
	{
		int suit;
		int retval = NO_CARD;
		if(round == GameConstants.RoundStep.FOURTH)
		{

			suit = inPlayCards.getCard(0).suit;
			
			if(myHand.hasSuit(suit))
			{
				if(inPlayCards.indexOfRank(QUEEN_VALUE) == NO_CARD)
				{
					Card card1 = myHand.getHighestOfSuit(suit);
					Card card2 =myHand.getHighestOfSuit(suit);
					// The highest card other than rank 12 comes first; card1 and card2 are the same
					// and only come into play when the suit holds nothing but rank 12.
					Card card3 = myHand.getHighestOfSuitExcept(suit, QUEEN_VALUE);
					if(card3 != null)
					{
						retval = card3.position;
					}
					else if(card2 != null)
					{
						retval = card2.position;
					}
					else if(card1 != null)
					{
						retval = card1.position;
					}	
				}
			}
		}
			
			return retval;
	}
	
	/**
	 * Rule 7: 
	 * -neither the first nor the fourth card, I follow the lead suit
	 * 	-and the trick holds no Queen
	 * -if another hand with fewer cards than mine holds the Queen of the lead suit,
	 *  plays my highest card of the suit
	 *  @return int an index to a card or -99 otherwise
	 */
	public int checkRuleSeven(CardPile myHand)
	{
		int retval = NO_CARD;
		if(round != GameConstants.RoundStep.FOURTH && round != GameConstants.RoundStep.FIRST)
		{
			int suit = inPlayCards.getCard(0).suit;
			if(myHand.hasSuit(suit))
			{
				if(inPlayCards.indexOfRank(QUEEN_VALUE) == NO_CARD)
				{
					for(int i=0; i<otherPlayers.size(); i++)
					{
						// Only the other players' hands that are shorter than this one count;
						// hasDoubled checks the cards they doubled.
						if(otherPlayers.get(i).getHandSize() < myHand.getCards().size()
								&& otherPlayers.get(i).hasDoubled(new Card(QUEEN_VALUE, suit)))
						{
							return myHand.getHighestOfSuit(suit).position;
						}
					}
				}
			}
		}
		
		return retval;
	}
	
	/**
	 * Rule 4: 
	 * -neither the first nor the fourth card, 
	 * -I follow the lead suit and the trick holds no Queen
	 *  
	 * 	-plays my highest card of the suit below the Queen
	 *  -else my highest card of the suit
	 *  
	 *  @return int an index to a card or -99 otherwise
	 */
	public int checkRuleFour(CardPile myHand)
	{
		int suit;
		int retval = NO_CARD;
		if(round != GameConstants.RoundStep.FOURTH && round != GameConstants.RoundStep.FIRST)
		{
			suit = inPlayCards.getCard(0).suit;
			// Reached only when rule 7 found nothing, so the same round and suit conditions hold
			// here.
			if(myHand.hasSuit(suit) && inPlayCards.indexOfRank(QUEEN_VALUE) == NO_CARD) //leader doesn't contains Queen
			{
				Card card = myHand.getHighestOfSuitBelow(suit, QUEEN_VALUE);//highest one below the queen
				if(card != null)
				{
					retval = card.position;
				}
				else //highest one in the suit
				{
					retval = myHand.getHighestOfSuit(suit).position;
				}
			}
		}	
		return retval;
	}
	
	
	/**
	 * Rule 5: 
	 * -not the first card and I don't have the lead suit
	 *  
	 * -plays a face-up Queen, or else any Queen
	 * 	-else an Ace, else a King
	 *  -else a card chosen from the other suits, or a random card
	 * @return int index of card or -99 otherwise
	 */  
	public int checkRuleFive(CardPile myHand)
	{
		int suit;
		int retval = NO_CARD;
		
		if(round != GameConstants.RoundStep.FIRST)
		{
			suit = inPlayCards.getCard(0).suit;

			if(!myHand.hasSuit(suit))
			{
				// A face-up Queen is chosen first; after that come the first Queen, then an Ace of
				// rank 14, then a King of rank 13.
				ArrayList<Card> queens = myHand.getCardsByRank(QUEEN_VALUE);
				if(queens.size() > 0)
				{
					for(int i=0; i<queens.size(); i++)
					{
						Card q = queens.get(i);
						if(q.faceUp)
						{
							return q.position;
						}
					}
					return queens.get(0).position;
				}
				else 
				{	
					if((retval = myHand.indexOfRank(ACE_VALUE)) != NO_CARD)
					{
						return retval;
					}
					else 
					{
						if((retval = myHand.indexOfRank(KING_VALUE)) != NO_CARD)
						{
							return retval;
						}
						else
						{
							Card card = myHand.chooseCard(suit,cards, true); 
							if(card != null)
								return card.position;
							else
								return myHand.randomIndex();
						}
					}

				}
			}
		}

		return retval;
	}


	/**
	 * Rule 6: 
	 * -first card
	 *  
	 * -if the chosen suit pile shares no suit with the flagged cards
	 * 	and holds nothing from Queen up, plays its first card
	 *  -else a random card below Queen outside the first flagged suit
	 *  -else a random card below Queen, else any random card
	 *  
	 * @return int index of card or -99 otherwise
	 */
	public int checkRuleSix(CardPile myHand)
	{
		int retval = NO_CARD;
		if(round == GameConstants.RoundStep.FIRST)
		{
			ArrayList<Card> flagged = myHand.getFlaggedCards();
			// The pile counts only when no flagged card shares its suit and none of its cards is
			// rank 12 or higher.
			ArrayList<Card> suitPile = myHand.chooseSuitPile(cards, true);
			
			if(suitPile != null && suitPile.size() >0)
			{
				boolean check = true;
				
				for(int i=0; i<flagged.size(); i++)
				{
					Card f = flagged.get(i);
					if(f.suit == suitPile.get(0).suit)
						check = false;
				}
				
				if(check)
				{
					for(int i=0; i<suitPile.size(); i++)
					{
						if(suitPile.get(i).rank >= QUEEN_VALUE)
						{
							check = false;
						}
					}
					if(check)
					{
						return suitPile.get(0).position;
					}
				}
			}
			
			if(flagged.size() > 0)
			{
				// Only the first flagged card's suit is avoided; each fallback runs only while
				// retval is still -99.
				retval = myHand.randomIndexOtherSuitBelow(flagged.get(0).suit, QUEEN_VALUE);
			}
			
			if(retval == NO_CARD)
			{
				retval = myHand.randomIndexBelowRank(QUEEN_VALUE);//return any random card below Queen
			}
			if(retval == NO_CARD)
			{
				retval = myHand.randomIndex();//return any random card 
			}

		}
		return retval;
	}




}
