package com.norrelin.trexlite;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.RoundStep;

import java.util.ArrayList;

import static com.norrelin.trexlite.GameConstants.*;

/**
 * Chooses a card for the diamonds game type. Rules run in order, and each returns a position in
 * hands or -99.
 */
public class DiamondRules extends RoundState
{
	private final String ruleName = "DiamondRules";	//This field holds the name of the rules
	
	
	public DiamondRules(ArrayList<TableHolder> hands, ArrayList<Card> cards, ArrayList<Card> inPlay, RoundStep round) 
	{
		super(hands, cards, inPlay, round, GameType.DIAMONDS);
	}

	@Override
	public TableHolder getLeadCard()
	{
		TableHolder infoHolder;
		
		try
		{
			//Extract the players cards
			ArrayList<Card> myCards = extractCards(hands);
			CardPile cardPile = new CardPile(myCards);		//Create the CardPile object
			int position = NO_CARD;				//The position of the card retrieved
			
			//Dump cards for debug
			dumpCards(ruleName, myCards, cards.getCards(), inPlayCards.getCards(), round);
			
			//Process the rules
			position = findLeadCard(cardPile);
			
			if(position != NO_CARD)
			{		
				Logger.log(ruleName, listener.getCurrentPlayer().name()+"DiamondRule1: "+position);
				
				// Use this info to get the TableHolder object and return it
				infoHolder = hands.get(position);
			}
			else
			{
				position = findFollowCard(cardPile);
				
				if(position != NO_CARD)
				{
					Logger.log(ruleName, listener.getCurrentPlayer().name()+"DiamondRule2: "+position);
					
					// Use this info to get the TableHolder object and return it
					infoHolder = hands.get(position);
				}
				else
				{
					position = findSecondCard(cardPile);
					
					if(position != NO_CARD)
					{
						Logger.log(ruleName, listener.getCurrentPlayer().name()+"DiamondRule3: "+position);
						
						// Use this info to get the TableHolder object and return it
						infoHolder = hands.get(position);
					}
					else
					{
						position = findDefaultCard(cardPile);
						
						if(position != NO_CARD)
						{
							Logger.log(ruleName, listener.getCurrentPlayer().name()+"DiamondRule4: "+position);
							
							// Use this info to get the TableHolder object and return it
							infoHolder = hands.get(position);
						}
						else
						{
							position = findFinalCard(cardPile);
							
							if(position != NO_CARD)
							{
								Logger.log(ruleName, listener.getCurrentPlayer().name()+"DiamondRule5: "+position);
								
								// Use this info to get the TableHolder object and return it
								infoHolder = hands.get(position);
							}
							else
							{
								//All rules failed, fall back to the last card
								Logger.log(ruleName, listener.getCurrentPlayer().name()+"All rules failed, return last card");
								// This is reached only when no rule applies. The last holder in
								// hands is played, whatever its playability.
								infoHolder = hands.get(hands.size() - 1);
							}
						}
					}
				}
			}	
		}
		catch(Exception ex)
		{
			// An exception in any rule falls back to the first playable card, or to null when
			// nothing is playable.
			infoHolder = (getPlayableCards().size() > 0) ? hands.get(getPlayableCards().get(0).getPosition()) : null;
		}
		
		return infoHolder;
	}	
	
	
	/**
	 * If we are not first, can follow the lead suit and no diamond is in play,
	 * plays our highest card of the lead suit
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findLeadCard(CardPile cardPile)
	{
		int position = NO_CARD;
		
		//Only if we're not the first player
		if(round != RoundStep.FIRST)
		{
			int firstSuit = inPlayCards.getCard(0).suit;
			
			// This rule and the next two split on whether a diamond is in play. With a diamond
			// present, findFollowCard takes the fourth step first, and findSecondCard handles the
			// second and third.
			if(cardPile.hasSuit(firstSuit) && !inPlayCards.hasSuit(2))
			{
				Card highestCard = cardPile.getHighestOfSuit(firstSuit);
				
				if(highestCard != null)
				{
					position = highestCard.position;
				}
				else
				{
					Logger.logTrace("DiamondRules", "Invalid entry in rules");
				}
			}
		}
		
		return position;
	}
	
	/**
	 * If we are the last in line i.e. fourth card, we possess the lead
	 * suit, and a diamond is in play, then the rule is:
	 * 		if there's a lower ranked card(in that suit) than the one in play
	 * 		choose the highest such card; otherwise choose the highest ranked card of
	 * 		that suit
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findFollowCard(CardPile cardPile)
	{
		int position = NO_CARD;
		
		if(round == RoundStep.FOURTH)
		{
			int firstSuit = inPlayCards.getCard(0).suit;
			
			//If we can follow the lead suit and a diamond card is in play
			if(cardPile.hasSuit(firstSuit) && inPlayCards.hasSuit(2))
			{
				Card highestInHandBelow = cardPile.getHighestOfSuitBelow(firstSuit, inPlayCards.getHighestOfSuit(firstSuit).rank);
				Card highestCard = cardPile.getHighestOfSuit(firstSuit);
				
				if(highestInHandBelow != null)
				{
					position = highestInHandBelow.position;
				}
				else	//Play the highest card available
				{
					if(highestCard != null)
					{
						position = highestCard.position;
					}
					else
					{
						Logger.logTrace("DiamondRules", "Invalid entry in rules");
					}
				}
			}
		}
		
		return position;
	}
	
	/**
	 * If we are not first, can follow the lead suit and a diamond has been
	 * played, then the rules are:
	 * 		if there's a lower ranked card(in that suit) than the one in play
 	 * 		choose the highest such card; otherwise look for our lowest ranked card of the suit
	 * 		in play; if the difference in the ranks(lowest - highest in play) is less than 3,
	 * 		then we choose it, otherwise choose the player's highest ranked card of the suit
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findSecondCard(CardPile cardPile)
	{
		int position = NO_CARD;
		
		//Only if we're not the first player
		if(round != RoundStep.FIRST)
		{
			int firstSuit = inPlayCards.getCard(0).suit;
			
			if(cardPile.hasSuit(firstSuit) && inPlayCards.hasSuit(2))
			{
				Card highestCard = inPlayCards.getHighestOfSuit(firstSuit);
				Card highestInHandBelow = cardPile.getHighestOfSuitBelow(firstSuit, highestCard.rank);
				
				if(highestInHandBelow != null)
				{
					position = highestInHandBelow.position;
				}
				else
				{
					Card lowestCard = cardPile.getLowestOfSuit(firstSuit);
					
					// Every card we hold in the suit is above the table's highest card here, so the
					// difference is positive.
					if(lowestCard.rank - highestCard.rank < 3)
					{
						position = lowestCard.position;
					}
					else //Play the highest card available
					{
						Card highestCardOfSuit = cardPile.getHighestOfSuit(firstSuit);
						
						if(highestCardOfSuit != null)
						{
							position = highestCardOfSuit.position;
						}
						else
						{
							Logger.logTrace("DiamondRules", "Invalid entry in rules");
						}
					}
				}
			}
		}
		
		return position;
	}
	
	
	/**
	 * If we are not first and can't follow the lead suit, then the rule is:
	 * 		- dump our highest diamond if we have one
	 * 		- otherwise let the pile choose a card for the lead suit
	 * 		- if all else fails, pick a random card
	 *			
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findDefaultCard(CardPile cardPile)
	{
		int position = NO_CARD;
		
		//If we're not the first player
		if(round != RoundStep.FIRST)
		{
			int firstSuit = inPlayCards.getCard(0).suit;
			
			if(!cardPile.hasSuit(firstSuit))
			{
				Card highestDiamond = cardPile.getHighestOfSuit(2);
				
				//Dump the highest ranked diamond
				if(highestDiamond != null)
				{
					position = highestDiamond.position;
				}
				else
				{
					// true is passed because we can't follow the lead suit. The meaning of the
					// flag belongs to CardPile.chooseCard.
					Card chosenCard = cardPile.chooseCard(firstSuit, cards, true);
					position = (chosenCard != null) ? chosenCard.position : cardPile.randomIndex();
				}
			}
		}
		
		return position;
	}
	
	/**
	 * If we are the first player, the pile's diamond value is at most 5 and
	 * cards holds diamonds, our lowest diamond is played; otherwise a card
	 * is chosen from the pile, avoiding diamonds where possible, then our
	 * highest playable card, then a random card
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findFinalCard(CardPile cardPile)
	{
		int position = NO_CARD;
		
		if(round == RoundStep.FIRST)
		{
			// -99 from averageDiamondRank means there is nothing to average. The rule then falls
			// through to the pile choice.
			int averageRank = cardPile.averageDiamondRank();
			
			if(averageRank != NO_CARD && averageRank <= 5 && cards.hasSuit(2))
			{
				// cards.hasSuit(2) checks cards, not our pile. If we hold no diamond,
				// getLowestOfSuit(2) may be null, which ends in getLeadCard's catch.
				position = cardPile.getLowestOfSuit(2).position;
			}
			else
			{
				// -99 is passed as the suit to request a choice that is not tied to any one suit.
				Card pickCard = cardPile.chooseCard(-99, cards, false);
				
				//If the pile chose a card
				if(pickCard != null)
				{
					//If the card isn't a diamond, play it
					if(pickCard.suit != 2)
					{
						position = pickCard.position;
					}
					//Otherwise let the pile choose again for diamonds
					else
					{
						pickCard = cardPile.chooseCard(2, cards, false);
						
						if(pickCard != null)
						{
							position = pickCard.position;
						}
						else
						{
							//Pick the highest playable card first
							pickCard = cardPile.getLowestOfSharedSuit(cards);
							position = (pickCard != null) ? pickCard.position : cardPile.randomIndex();
						}
					}
				}	//If the pile's choice fails
				else
				{					
					//Pick the highest playable card first
					pickCard = cardPile.getLowestOfSharedSuit(cards);
					position = (pickCard != null) ? pickCard.position : cardPile.randomIndex();
				}
			}
		}
		
		return position;
	}
}
