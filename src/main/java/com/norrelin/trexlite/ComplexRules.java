package com.norrelin.trexlite;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.RoundStep;

import java.util.ArrayList;

/**
 * Chooses a card for the complex game type. Each rule returns a position in hands or -99 when it
 * doesn't apply, and the first rule that applies wins.
 */
public class ComplexRules extends RoundState
{
	private final String ruleName = "complexRules";
	
	public ComplexRules(ArrayList<TableHolder> hands, ArrayList<Card> cards, ArrayList<Card> inPlay, RoundStep round) 
	{
		super(hands, cards, inPlay, round, GameType.COMPLEX);
		// PlayerHand.selectCard hands the other players in through setOtherPlayers before getBestCard,
		// so findSafeCard and findLowCover can read them.
		otherPlayers = null;
	}

	@Override
	public TableHolder getBestCard()
	{
		TableHolder infoHolder;
		
		try
		{
			//Extract the cards the next player has
			ArrayList<Card> tableCards = extractCards(hands);
			//Create the CardPile object
			CardPile cardPile = new CardPile(tableCards);
			
			//Dump info for debug
			dumpCards(ruleName, tableCards, cards.getCards(), inPlayCards.getCards(), round);
			
			// The rule order matters: the opening rules, which only run when round is FIRST, are
			// tried before the follow rules. Reordering them changes which rule decides the card.
			int card = findLeadAce(cardPile);
			
			//Process the rules
			if(card != -99)
			{		
				Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule0: "+card);
				
				// Use this info to get the TableHolder object and return it
				infoHolder = hands.get(card);
			}
			else
			{
				card = findKingLead(cardPile);
				
				if(card != -99)
				{		
					Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule01: "+card);
					
					// Use this info to get the TableHolder object and return it
					infoHolder = hands.get(card);
				}
				else
				{
					card = findFollowCard(cardPile);
					
					if(card != -99)
					{		
						Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule1: "+card);
						
						// Use this info to get the TableHolder object and return it
						infoHolder = hands.get(card);
					}
					else
					{
						card = findDumpCard(cardPile);
						
						if(card != -99)
						{		
							Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule2: "+card);
							
							// Use this info to get the TableHolder object and return it
							infoHolder = hands.get(card);
						}
						else
						{
							card = findSafeCard(cardPile);
							
							if(card != -99)
							{		
								Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule3: "+card);
								
								// Use this info to get the TableHolder object and return it
								infoHolder = hands.get(card);
							}
							else
							{
								card = findLowCover(cardPile);
								
								if(card != -99)
								{		
									Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule4: "+card);
									
									// Use this info to get the TableHolder object and return it
									infoHolder = hands.get(card);
								}
								else
								{
									card = findHighCard(cardPile);
									
									if(card != -99)
									{		
										Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule5: "+card);
										
										// Use this info to get the TableHolder object and return it
										infoHolder = hands.get(card);
									}
									else
									{
										card = findTrexCard(cardPile);
										
										if(card != -99)
										{		
											Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule6: "+card);
											
											// Use this info to get the TableHolder object and return it
											infoHolder = hands.get(card);
										}
										else
										{
											card = findLastResort(cardPile);
											
											if(card != -99)
											{		
												Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule7: "+card);
												
												// Use this info to get the TableHolder object and return it
												infoHolder = hands.get(card);
											}
											else
											{
												//All rules failed, fall back to the last card
												Logger.log(ruleName, listener.getCurrentPlayer().name()+"All rules failed, return last card");
												// This is reached only when every rule returned -99.
												// The last holder in hands is played whether or not
												// it is playable.
												infoHolder = hands.get(hands.size() - 1);
											}
										}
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
			// Any exception in the rules, such as a null from a lookup or an empty inPlayCards,
			// falls back to the first playable card. If nothing is playable, null is returned and
			// the caller must handle it.
			infoHolder = (getPlayableCards().size() > 0) ? hands.get(getPlayableCards().get(0).getPosition()) : null;
		}
		
		return infoHolder;
	}	
	
	/**
	 * Picks a card when no other rule applies. If the first sorted suit pile has at most
	 * two cards and cards holds 8 or more of that suit, the first card of that pile is played.
	 * Otherwise the choice goes, in this order, to:
	 * 			- a random card from the first suit pile with no card of rank 12 or higher
	 * 			- a random card below rank 12 from the first suit pile with no visible card
	 * 			- a random card below rank 12 of the first suit that cards also holds
	 * 
	 * @param cardPile - the CardPile object containing the player's cards
	 * @return the position of the chosen card, or -99 if none was found
	 */
	private int fallbackRank(CardPile cardPile)
	{
		// -99 is the "nothing found" marker shared by every rule and by CardPile lookups. A real
		// position must never equal it.
		int ret = -99;
		int cnt = 0;
		int faceDownCard = -99;
		boolean faceDown;
		boolean highCard;
		// relative holds our cards grouped by suit, ordered by comparison with cards. Entries can
		// be null for suits we don't hold, so every access checks for null first.
		ArrayList<Card>[] relative = cardPile.sortedSuitPiles(cards);
		
		//A short first suit pile whose suit cards holds 8 or more of is played directly
		if(relative[0] != null && relative[0].size() <= 2 && cards.getCardsOfSuit(relative[0].get(0).suit).size() >= 8)
		{
			ret = relative[0].get(0).position;
		}
		else	// Look through all suit piles to find card to play
		{
			for(int i = 0; i < relative.length; i++)
			{
				//Reinitialize local variables for each new suit pile
				faceDown = highCard = false;
				
				if(relative[i] != null)
				{
					for(Card card: relative[i])
					{
						if(card.faceUp)
						{
							// Despite its name, faceDown is set when a card is visible. It means
							// "this suit has a visible card".
							faceDown = true;
						}
						
						//Flag any queen or higher in this suit
						if(card.rank >= 12)
						{
							highCard = true;
						}
					}
					
					//If no high cards found and ret variable has nothing assigned to it
					if(highCard == false && ret == -99)
					{
						cnt = cardPile.randomIndexIn(relative[i]);
						
						if(cnt != -99)
						{
							ret = relative[i].get(cnt).position;
						}
						else
						{
							ret = -99;
						}
					}
					//If no visible card was found and variable is still unassigned
					if(faceDown == false && faceDownCard == -99)
					{
						cnt = cardPile.randomIndexBelow(relative[i], 12);
						
						if(cnt != -99)
						{
							faceDownCard = relative[i].get(cnt).position;
						}
						else
						{
							faceDownCard = -99;
						}
					}
				}	//Goto the next suit pile
			}	//for all suit piles
			
			//If ret is still unassigned
			if(ret == -99)
			{
				if(faceDownCard != -99)
				{
					return faceDownCard;
				}
				else	//ret and faceDownCard remain unassigned
				{
					for(int i = 0; i < 4; i++)
					{
						// The value returned here comes straight from randomIndexOfSuitBelow as a
						// pile position. The suit must also still be held in cards for it to
						// count.
						ret = cardPile.randomIndexOfSuitBelow(i, 12);
						
						if(ret != -99 && cards.hasSuit(i))
						{
							return ret;
						}
					}	//End for loop
						
					return -99;		//No suitable card was found
				}
			}					
		}	
			
		return ret;
	}
	
	/**
	 * Processes Rule 0, the opener rules, if this is the first round
	 * 		- if we have the king of hearts and the lowest heart in cards
	 * 		is the ace, play the king
	 * 		- otherwise play a queen whose suit's lowest card in cards
	 * 		is a king or an ace
	 * 		- otherwise play a king whose suit's lowest card in cards is the ace
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findLeadAce(CardPile cardPile)
	{
		int position = -99;
		int index;
		
		//If this is the opening play of the round
		if(round == RoundStep.FIRST)
		{
			//Check for the king of hearts first
			index = cardPile.indexOfCard(13, 0);
			
			if(index != -99)
			{
				Card hackingHearts = cards.getLowestOfSuit(0);
				
				// The ace is rank 14, so a lowest card of rank 14 means the ace is the only heart
				// left in cards.
				if(hackingHearts != null && hackingHearts.rank == 14)
				{
					return index;
				}
			}
			
			//Otherwise go through all four suits for queens
			for(int i = 0; i < 4; i++)
			{
				//Fetch the queen position for this suit
				index = cardPile.indexOfCard(12, i);
				
				//If the queen position for this suit is found
				if(index != -99)
				{
					Card hackingAce = cards.getLowestOfSuit(i);
					
					// rank >= 13 means that cards has no heart, or card of this suit, below the
					// king. Our queen is therefore the lowest remaining card of its suit.
					if(hackingAce != null && hackingAce.rank >= 13)
					{
						return index;
					}
				}
			}
			
			//If this fails, try any of the 4 kings
			for(int i = 0; i < 4; i++)
			{
				index = cardPile.indexOfCard(13, i);
				
				if(index != -99)
				{
					Card hackingAce = cards.getLowestOfSuit(i);
					
					if(hackingAce != null && hackingAce.rank == 14)
					{
						return index;
					}
				}
			}
		}
		
		return position;
	}
	
	/**
	 * When opening a round, if we hold hearts, cards has the king of hearts and
	 * we either don't hold the ace of hearts or hold more hearts than cards does,
	 * plays a random heart below the ace
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findKingLead(CardPile cardPile)
	{
		int position = -99;
		
		if(round == RoundStep.FIRST)
		{
			// The names are swapped relative to the ranks: aceExists looks up the king of hearts
			// (13) in cards, and kingExists looks up the ace of hearts (14) in our pile.
			int aceExists = cards.indexOfCard(13, 0);
			int kingExists = cardPile.indexOfCard(14, 0);
			
			ArrayList<Card> currentHearts = cardPile.getCardsOfSuit(0);
			ArrayList<Card> ownHearts = cards.getCardsOfSuit(0);
			
			if((currentHearts.size() != 0) && aceExists != -99 &&
			((kingExists == -99) || ((kingExists != -99) && currentHearts.size() > ownHearts.size())))
			{
				// Heart 0 and rank limit 14 leave out the ace. If randomIndexOfSuitBelow finds no
				// heart below the ace, it returns -99 and the next rule runs.
				return cardPile.randomIndexOfSuitBelow(0, 14);
			}
		}
		
		return position;
	}
	
	/**
	 * When opening a round while holding the king or ace of hearts, leads the first card
	 * of the first non-heart suit pile that has no visible card; otherwise our lowest
	 * heart, or a random card
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findFollowCard(CardPile cardPile)
	{
		int position = -99;
		
		if(round == RoundStep.FIRST)
		{
			// Again the names are swapped: ownAce is our king of hearts (13) and ownKing is our
			// ace of hearts (14).
			int ownAce = cardPile.indexOfCard(13, 0);
			int ownKing = cardPile.indexOfCard(14, 0);
			
			if(ownAce != -99 || ownKing != -99)
			{
				ArrayList<Card>[] relative = cardPile.sortedSuitPiles(cards);
				boolean faceDown;
				
				for(int i = 0; i < relative.length; i++)
				{
					//Reinitialize this flag in every iteration
					faceDown = false;
					
					// get(0) is only safe because non-null piles are assumed to be non-empty.
					if(relative[i] != null && relative[i].get(0).suit != 0)
					{
						for(Card card : relative[i])
						{
							if(card.faceUp)
							{
								faceDown = true;
								break;
							}
						}
						
						//If no visible cards in this suit pile
						if(faceDown == false)
						{
							//First card of this suit pile
							return relative[i].get(0).position;
						}
					}
				}
				
				//If we didn't find a suit pile without visible cards
				Card minRankCard = cardPile.getMinRankOfSuit(0);
				
				if(minRankCard != null)
				{
					return minRankCard.position;
				}
				else
				{
					// This is reached only when we hold the king or ace of hearts but no heart
					// turns up as a minimum. It still returns a position rather than -99.
					return cardPile.randomIndex();
				}
			}
		}
		
		return position;
	}
	
	/**
	 * When opening a round without the king or ace of hearts, uses the fallback
	 * ranking, then our highest playable card, then a random card
	 * 
	 * @param cardPile - the pile of cards from the current player
	 * @return the position of the card to use
	 */
	public int findDumpCard(CardPile cardPile)
	{
		int position = -99;
		
		if(round == RoundStep.FIRST)
		{
			int ownHeartsAce = cardPile.indexOfCard(13, 0);
			int ownHeartsKing = cardPile.indexOfCard(14, 0);
			
			// This is the complement of findFollowCard's condition, so on the first step exactly
			// one of the two produces a card.
			if(ownHeartsAce == -99 && ownHeartsKing == -99)
			{			
				position = fallbackRank(cardPile);
				
				//If the fallback ranking found nothing
				if(position == -99)
				{
					Card defaultCard = cardPile.getLowestOfSharedSuit(cards);
					
					// Once this branch is entered it always yields a position, unless randomIndex
					// itself returns -99.
					position = (defaultCard != null) ? defaultCard.position : cardPile.randomIndex();
				}
			}
		}
		
		return position;
	}
	
	
/***********************************************************************************
 **********************************PLAYER RULES*************************************
 ***********************************************************************************/	
	
	/**
	 * If we are neither first nor last, hearts was led, we hold the ace of hearts,
	 * the king of hearts isn't in play and a trick holder with fewer cards than us
	 * can take the king of hearts, plays the ace of hearts
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findSafeCard(CardPile cardPile)
	{
		int position = -99;
		
		//If we aren't the first or last
		if(round != RoundStep.FIRST && round != RoundStep.FOURTH)
		{
			//And the first card in the line is a heart
			if(inPlayCards.getCard(0).suit == 0)
			{
				position = cardPile.indexOfCard(14, 0);
				
				if(position != -99)
				{
					// If the king of hearts is already on the table, holding our ace back serves
					// no purpose, so this rule declines.
					if(inPlayCards.indexOfCard(13, 0) != -99)
					{
						return -99;
					}
					//If another trick holder can take the king of hearts
					else
					{
						for(int i = 0; i < otherPlayers.size(); i++)
						{
							// Count here is compared with our hand size. A holder whose count is
							// lower than the number of cards we hold qualifies.
							if(otherPlayers.get(i).getHandSize() < cardPile.getCards().size() && otherPlayers.get(i).hasDoubled(new Card(13, 0)))
							{
								
								return position;
							}
						}
						
						return -99;
					}
				}
			}
		}
		
		//Either we are the first or last, or the ace of hearts wasn't found in our hand
		return -99;
	}
	
	
	/**
	 * If we are neither first nor last, a non-heart suit was led, we hold its king
	 * or ace, its queen isn't in play and a trick holder with fewer cards than us
	 * can take that queen, plays the ace, or else the king
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findLowCover(CardPile cardPile)
	{
		int position = -99;
		
		//If we aren't the first or last
		if(round != RoundStep.FIRST && round != RoundStep.FOURTH)
		{
			//Suit of the first card in the line
			int leadSuit = inPlayCards.getCard(0).suit;
			
			if(leadSuit == 0)
			{
				return position;
			}
			else
			{
				// The names are off by one rank: kingPos is the ace (14) and queenPos is the king
				// (13) of the lead suit.
				int kingPos = cardPile.indexOfCard(14, leadSuit);
				int queenPos = cardPile.indexOfCard(13, leadSuit);
				
				if(queenPos != -99 || kingPos != -99)
				{
					{
						if(inPlayCards.indexOfCard(12, leadSuit) != -99)
						{
							return -99;
						}
					}
					
					//If another trick holder can take the queen of the lead suit
					for(int i = 0; i < otherPlayers.size(); i++)
					{
						if(otherPlayers.get(i).getHandSize() < cardPile.getCards().size() && otherPlayers.get(i).hasDoubled(new Card(12, leadSuit)))
						{
							// The ace is preferred over the king when we hold both.
							return (kingPos != -99) ? kingPos : queenPos;
						}
					}
					
					return -99;
				}
			}
		}
		
		return position;
	}
	
	
	/**
	 * If we are neither first nor last and can follow the lead suit, plays our lowest
	 * card above the highest one in play; otherwise chooses between our highest card
	 * and our highest card below the one in play, depending on queens and on the
	 * king and ace of hearts
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findHighCard(CardPile cardPile)
	{
		int position = -99;
		
		//If we aren't the first or last
		if(round != RoundStep.FIRST && round != RoundStep.FOURTH)
		{
			int leadSuit = inPlayCards.getCard(0).suit;
			
			//Only if we can follow the lead suit
			if(cardPile.hasSuit(leadSuit))
			{
				//Get the highest card currently in play
				Card highestAllowed = inPlayCards.getHighestOfSuit(leadSuit);
				//Get the lowest card with a higher rank
				Card leastRankAbove = cardPile.getHighestOfSuitBelow(leadSuit, highestAllowed.rank);
				
				if(leastRankAbove != null)
				{
					position = leastRankAbove.position;
				}
				else
				{
					Card highestRank = cardPile.getHighestOfSuit(leadSuit);
					
					//In clubs or spades, if we hold the queen under a king or ace, play our highest card
					if((leadSuit == 3 || leadSuit == 1) && cardPile.indexOfCard(12, leadSuit) != -99 && (highestRank.rank == 14 || highestRank.rank == 13))
					{
						position = highestRank.position;
					}
					else
					{
						Card lowerMax = cardPile.getLowestOfSuitAbove(leadSuit, highestAllowed.rank);
						
						//Our highest card below the one in play is a queen
						if(lowerMax != null && lowerMax.rank == 12)
						{
							if(leadSuit != 0)
							{
								position = highestRank.position;
							}
							else
							{
								int heartsKingPos = cardPile.indexOfCard(13, 0);
								int heartsAcePos = cardPile.indexOfCard(14, 0);
								
								if(heartsKingPos != -99)
								{
									position = (heartsAcePos != -99) ? heartsAcePos : lowerMax.position;
								}
								//Is the king of hearts in cards?
								else if(cards.indexOfCard(13, 0) != -99)
								{
									position = lowerMax.position;
								}
								else
								{
									position = (heartsAcePos != -99) ? heartsAcePos : lowerMax.position;
								}
							}
						}
						//Keep the king of hearts back behind our highest card, otherwise play below the card in play
						else
						{
							// lowerMax can be null here, for example when every card we hold in
							// the suit is above the table card while none is above its highest
							// card. That case throws and is handled by getBestCard's catch.
							position = (lowerMax.rank == 13 && leadSuit == 0) ? highestRank.position : lowerMax.position;
						}
					}
				}
			}
		}
		
		return position;
	}
	
	
	/**
	 *  If we are the fourth card in line and can follow the lead suit:
	 *  - if a queen or the king of hearts is in play, or diamonds was led, and we have
	 *  	a card above the highest in play, we play the lowest such card
	 *  - if our highest card is the king of hearts, we play the lowest card above the
	 *  	one in play, else our lowest card above the king, else the king
	 *  - if our highest card is a queen, we play our lowest card above a queen, else the queen
	 *  - otherwise we play our highest card
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findTrexCard(CardPile cardPile)
	{
		int position = -99;
		
		if(round == RoundStep.FOURTH)
		{
			int stackSuit = inPlayCards.getCard(0).suit;
			
			//Only if we can follow the lead suit
			if(cardPile.hasSuit(stackSuit))
			{
				//Our lowest card above the highest one in play
				Card nextAvailable = cardPile.getHighestOfSuitBelow(stackSuit, inPlayCards.getHighestOfSuit(stackSuit).rank);
				//What's our highest ranked card in this suit?
				Card highest = cardPile.getHighestOfSuit(stackSuit);
				
				// Suit 2 is the suit whose queen button uses the diamonds image in CardSelector.
				if((inPlayCards.indexOfRank(12) != -99 || inPlayCards.indexOfCard(13, 0) != -99 ||
				stackSuit == 2) && (nextAvailable != null))
				{
					position = nextAvailable.position;
				}
				//Otherwise, is our highest card the king of hearts
				else if(highest.rank == 13 && highest.suit == 0)
				{
					if(nextAvailable != null)
					{
						position = nextAvailable.position;
					}
					else
					{
						//Our lowest card above the king
						Card aceOfHearts = cardPile.getHighestOfSuitBelow(stackSuit, 13);
						
						if(aceOfHearts != null)
						{
							position = aceOfHearts.position;
						}
						else
						{
							position = highest.position;
						}
					}
				}
				//Our highest card is a queen
				else if(highest.rank == 12)
				{
					Card kingOfHearts = cardPile.getHighestOfSuitBelow(stackSuit, 12);
					
					//Play our lowest card above the queen instead
					if(kingOfHearts != null)
					{
						position = kingOfHearts.position;
					}
					else
					{
						position = highest.position;
					}
				}
				else
				{
					//Get the highest ranked card in our hand
					position = highest.position;
				}
			}
		}
		
		return position;
	}
	
	
	/**
	 * If we are not first and can't follow the lead suit, discards in this order: the king
	 * of hearts, the ace of hearts if cards has the king, a flagged card, a queen, a card
	 * above a queen of cards of the same suit, our highest diamond, then a random card
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findLastResort(CardPile cardPile)
	{
		// getCard(0) is evaluated only when round isn't FIRST, thanks to short-circuit evaluation.
		if((round == RoundStep.FIRST) ||
			cardPile.hasSuit(inPlayCards.getCard(0).suit))
		{
			return -99;
		}
		else
		{
			//1st Rule - Try to discard kings
			int position = cardPile.indexOfCard(13, 0);
			
			if(position == -99)
			{
				//Is the king of hearts in cards?
				if(cards.indexOfCard(13, 0) != -99)
				{
					position = cardPile.indexOfCard(14, 0);
					
					if(position != -99)
					{
						return position;
					}
				}
				
				//Now let's try to discard the flags
				ArrayList<Card> currentFlags = cardPile.getFlaggedCards();
				
				// The null check skips null entries. The first non-null flagged card is discarded.
				for(int i = 0; i < currentFlags.size(); i++)
				{
					Card deadCard = currentFlags.get(i);
					
					if(deadCard != null)
					{
						return deadCard.position;
					}
				}
				
				//Now let's try and check for Queens
				position = cardPile.indexOfRank(12);
						
				if(position == -99)
				{
					ArrayList<Card> queens = cards.getCardsByRank(12);
					
					for(int i = 0; i < queens.size(); i++)
					{
						Card queenHolder = queens.get(i);
						Card exposeSuit = cardPile.getHighestOfSuit(queenHolder.suit);
						
						//Our highest card of that suit is above the queen
						if(exposeSuit != null && exposeSuit.rank > queenHolder.rank)
						{
							return exposeSuit.position;
						}
					}
					
					//Play our highest diamond if we have one
					Card highestClub = cardPile.getHighestOfSuit(2);
					
					if(highestClub != null)
					{
						return highestClub.position;
					}
					else
					{
						position = cardPile.randomIndex();
					}
				}
			}
			
			// If we hold the king of hearts or a queen, the position set from that lookup reaches
			// this return.
			return position;
		}
	}
}
