package com.norrelin.trexlite;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.RoundStep;

import java.util.ArrayList;

import static com.norrelin.trexlite.GameConstants.*;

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
			//Extract the cards of our own hand
			ArrayList<Card> handCards = extractCards(hands);
			//Create the CardPile object
			CardPile cardPile = new CardPile(handCards);
			
			//Dump info for debug
			dumpCards(ruleName, handCards, cards.getCards(), inPlayCards.getCards(), round);
			
			// The rule order matters: the opening rules, which only run when round is FIRST, are
			// tried before the follow rules. Reordering them changes which rule decides the card.
			int card = findLeadAce(cardPile);
			
			//Process the rules
			if(card != NO_CARD)
			{		
				Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule0: "+card);
				
				// Use this info to get the TableHolder object and return it
				infoHolder = hands.get(card);
			}
			else
			{
				card = findKingLead(cardPile);
				
				if(card != NO_CARD)
				{		
					Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule01: "+card);
					
					// Use this info to get the TableHolder object and return it
					infoHolder = hands.get(card);
				}
				else
				{
					card = findFollowCard(cardPile);
					
					if(card != NO_CARD)
					{		
						Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule1: "+card);
						
						// Use this info to get the TableHolder object and return it
						infoHolder = hands.get(card);
					}
					else
					{
						card = findDumpCard(cardPile);
						
						if(card != NO_CARD)
						{		
							Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule2: "+card);
							
							// Use this info to get the TableHolder object and return it
							infoHolder = hands.get(card);
						}
						else
						{
							card = findSafeCard(cardPile);
							
							if(card != NO_CARD)
							{		
								Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule3: "+card);
								
								// Use this info to get the TableHolder object and return it
								infoHolder = hands.get(card);
							}
							else
							{
								card = findLowCover(cardPile);
								
								if(card != NO_CARD)
								{		
									Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule4: "+card);
									
									// Use this info to get the TableHolder object and return it
									infoHolder = hands.get(card);
								}
								else
								{
									card = findHighCard(cardPile);
									
									if(card != NO_CARD)
									{		
										Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule5: "+card);
										
										// Use this info to get the TableHolder object and return it
										infoHolder = hands.get(card);
									}
									else
									{
										card = findTrexCard(cardPile);
										
										if(card != NO_CARD)
										{		
											Logger.log(ruleName, listener.getCurrentPlayer().name()+"complexRule6: "+card);
											
											// Use this info to get the TableHolder object and return it
											infoHolder = hands.get(card);
										}
										else
										{
											card = findLastResort(cardPile);
											
											if(card != NO_CARD)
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
		int ret = NO_CARD;
		int pileIndex = 0;
		int faceDownCard = NO_CARD;
		boolean hasDoubledCard;
		boolean highCard;
		// suitPiles holds our cards grouped by suit, ordered by comparison with cards. Entries can
		// be null for suits we don't hold, so every access checks for null first.
		ArrayList<Card>[] suitPiles = cardPile.sortedSuitPiles(cards);
		
		//A short first suit pile whose suit cards holds 8 or more of is played directly
		if(suitPiles[0] != null && suitPiles[0].size() <= 2 && cards.getCardsOfSuit(suitPiles[0].get(0).suit).size() >= 8)
		{
			ret = suitPiles[0].get(0).position;
		}
		else	// Look through all suit piles to find card to play
		{
			for(int i = 0; i < suitPiles.length; i++)
			{
				//Reinitialize local variables for each new suit pile
				hasDoubledCard = highCard = false;
				
				if(suitPiles[i] != null)
				{
					for(Card card: suitPiles[i])
					{
						if(card.faceUp)
						{
							hasDoubledCard = true;
						}
						
						//Flag any queen or higher in this suit
						if(card.rank >= QUEEN_VALUE)
						{
							highCard = true;
						}
					}
					
					//If no high cards found and ret variable has nothing assigned to it
					if(highCard == false && ret == NO_CARD)
					{
						pileIndex = cardPile.randomIndexIn(suitPiles[i]);
						
						if(pileIndex != NO_CARD)
						{
							ret = suitPiles[i].get(pileIndex).position;
						}
						else
						{
							ret = NO_CARD;
						}
					}
					//If no visible card was found and variable is still unassigned
					if(hasDoubledCard == false && faceDownCard == NO_CARD)
					{
						pileIndex = cardPile.randomIndexBelow(suitPiles[i], QUEEN_VALUE);
						
						if(pileIndex != NO_CARD)
						{
							faceDownCard = suitPiles[i].get(pileIndex).position;
						}
						else
						{
							faceDownCard = NO_CARD;
						}
					}
				}	//Goto the next suit pile
			}	//for all suit piles
			
			//If ret is still unassigned
			if(ret == NO_CARD)
			{
				if(faceDownCard != NO_CARD)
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
						ret = cardPile.randomIndexOfSuitBelow(i, QUEEN_VALUE);
						
						if(ret != NO_CARD && cards.hasSuit(i))
						{
							return ret;
						}
					}	//End for loop
						
					return NO_CARD;		//No suitable card was found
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
		int position = NO_CARD;
		int index;
		
		//If this is the opening play of the round
		if(round == RoundStep.FIRST)
		{
			//Check for the king of hearts first
			index = cardPile.indexOfCard(KING_VALUE, 0);
			
			if(index != NO_CARD)
			{
				Card lowestOtherHeart = cards.getLowestOfSuit(0);
				
				// The ace is rank 14, so a lowest card of rank 14 means the ace is the only heart
				// left in cards.
				if(lowestOtherHeart != null && lowestOtherHeart.rank == ACE_VALUE)
				{
					return index;
				}
			}
			
			//Otherwise go through all four suits for queens
			for(int i = 0; i < 4; i++)
			{
				//Fetch the queen position for this suit
				index = cardPile.indexOfCard(QUEEN_VALUE, i);
				
				//If the queen position for this suit is found
				if(index != NO_CARD)
				{
					Card lowestOtherOfSuit = cards.getLowestOfSuit(i);
					
					// rank >= 13 means that cards has no heart, or card of this suit, below the
					// king. Our queen is therefore the lowest remaining card of its suit.
					if(lowestOtherOfSuit != null && lowestOtherOfSuit.rank >= KING_VALUE)
					{
						return index;
					}
				}
			}
			
			//If this fails, try any of the 4 kings
			for(int i = 0; i < 4; i++)
			{
				index = cardPile.indexOfCard(KING_VALUE, i);
				
				if(index != NO_CARD)
				{
					Card lowestOtherOfSuit = cards.getLowestOfSuit(i);
					
					if(lowestOtherOfSuit != null && lowestOtherOfSuit.rank == ACE_VALUE)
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
		int position = NO_CARD;
		
		if(round == RoundStep.FIRST)
		{
			int othersHeartKingPos = cards.indexOfCard(KING_VALUE, 0);
			int ownHeartAcePos = cardPile.indexOfCard(ACE_VALUE, 0);
			
			ArrayList<Card> ownHearts = cardPile.getCardsOfSuit(0);
			ArrayList<Card> otherHearts = cards.getCardsOfSuit(0);
			
			if((ownHearts.size() != 0) && othersHeartKingPos != NO_CARD &&
			((ownHeartAcePos == NO_CARD) || ((ownHeartAcePos != NO_CARD) && ownHearts.size() > otherHearts.size())))
			{
				// Heart 0 and rank limit 14 leave out the ace. If randomIndexOfSuitBelow finds no
				// heart below the ace, it returns -99 and the next rule runs.
				return cardPile.randomIndexOfSuitBelow(0, ACE_VALUE);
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
		int position = NO_CARD;
		
		if(round == RoundStep.FIRST)
		{
			int ownHeartKingPos = cardPile.indexOfCard(KING_VALUE, 0);
			int ownHeartAcePos = cardPile.indexOfCard(ACE_VALUE, 0);
			
			if(ownHeartKingPos != NO_CARD || ownHeartAcePos != NO_CARD)
			{
				ArrayList<Card>[] suitPiles = cardPile.sortedSuitPiles(cards);
				boolean hasDoubledCard;
				
				for(int i = 0; i < suitPiles.length; i++)
				{
					//Reinitialize this flag in every iteration
					hasDoubledCard = false;
					
					// get(0) is only safe because non-null piles are assumed to be non-empty.
					if(suitPiles[i] != null && suitPiles[i].get(0).suit != 0)
					{
						for(Card card : suitPiles[i])
						{
							if(card.faceUp)
							{
								hasDoubledCard = true;
								break;
							}
						}
						
						//If no visible cards in this suit pile
						if(hasDoubledCard == false)
						{
							//First card of this suit pile
							return suitPiles[i].get(0).position;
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
	 * ranking, then our lowest card of the first suit that cards also holds, then a random card
	 * 
	 * @param cardPile - the pile of cards from the current player
	 * @return the position of the card to use
	 */
	public int findDumpCard(CardPile cardPile)
	{
		int position = NO_CARD;
		
		if(round == RoundStep.FIRST)
		{
			int ownHeartKingPos = cardPile.indexOfCard(KING_VALUE, 0);
			int ownHeartAcePos = cardPile.indexOfCard(ACE_VALUE, 0);
			
			// This is the complement of findFollowCard's condition, so on the first step exactly
			// one of the two produces a card.
			if(ownHeartKingPos == NO_CARD && ownHeartAcePos == NO_CARD)
			{			
				position = fallbackRank(cardPile);
				
				//If the fallback ranking found nothing
				if(position == NO_CARD)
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
		int position = NO_CARD;
		
		//If we aren't the first or last
		if(round != RoundStep.FIRST && round != RoundStep.FOURTH)
		{
			//And the first card in the line is a heart
			if(inPlayCards.getCard(0).suit == 0)
			{
				position = cardPile.indexOfCard(ACE_VALUE, 0);
				
				if(position != NO_CARD)
				{
					// If the king of hearts is already on the table, holding our ace back serves
					// no purpose, so this rule declines.
					if(inPlayCards.indexOfCard(KING_VALUE, 0) != NO_CARD)
					{
						return NO_CARD;
					}
					//If another trick holder can take the king of hearts
					else
					{
						for(int i = 0; i < otherPlayers.size(); i++)
						{
							// Count here is compared with our hand size. A holder whose count is
							// lower than the number of cards we hold qualifies.
							if(otherPlayers.get(i).getHandSize() < cardPile.getCards().size() && otherPlayers.get(i).hasDoubled(new Card(KING_VALUE, 0)))
							{
								
								return position;
							}
						}
						
						return NO_CARD;
					}
				}
			}
		}
		
		//Either we are the first or last, or the ace of hearts wasn't found in our hand
		return NO_CARD;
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
		int position = NO_CARD;
		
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
				int leadAcePos = cardPile.indexOfCard(ACE_VALUE, leadSuit);
				int leadKingPos = cardPile.indexOfCard(KING_VALUE, leadSuit);
				
				if(leadKingPos != NO_CARD || leadAcePos != NO_CARD)
				{
					{
						if(inPlayCards.indexOfCard(QUEEN_VALUE, leadSuit) != NO_CARD)
						{
							return NO_CARD;
						}
					}
					
					//If another trick holder can take the queen of the lead suit
					for(int i = 0; i < otherPlayers.size(); i++)
					{
						if(otherPlayers.get(i).getHandSize() < cardPile.getCards().size() && otherPlayers.get(i).hasDoubled(new Card(QUEEN_VALUE, leadSuit)))
						{
							// The ace is preferred over the king when we hold both.
							return (leadAcePos != NO_CARD) ? leadAcePos : leadKingPos;
						}
					}
					
					return NO_CARD;
				}
			}
		}
		
		return position;
	}
	
	
	/**
	 * If we are neither first nor last and can follow the lead suit, plays our highest
	 * card below the highest one in play; otherwise chooses between our highest card
	 * and our lowest card above the one in play, depending on queens and on the
	 * king and ace of hearts
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findHighCard(CardPile cardPile)
	{
		int position = NO_CARD;
		
		//If we aren't the first or last
		if(round != RoundStep.FIRST && round != RoundStep.FOURTH)
		{
			int leadSuit = inPlayCards.getCard(0).suit;
			
			//Only if we can follow the lead suit
			if(cardPile.hasSuit(leadSuit))
			{
				//Get the highest card currently in play
				Card highestInPlay = inPlayCards.getHighestOfSuit(leadSuit);
				//Get our highest card with a lower rank
				Card ownHighestBelow = cardPile.getHighestOfSuitBelow(leadSuit, highestInPlay.rank);
				
				if(ownHighestBelow != null)
				{
					position = ownHighestBelow.position;
				}
				else
				{
					Card highestRank = cardPile.getHighestOfSuit(leadSuit);
					
					//In clubs or spades, if we hold the queen under a king or ace, play our highest card
					if((leadSuit == 3 || leadSuit == 1) && cardPile.indexOfCard(QUEEN_VALUE, leadSuit) != NO_CARD && (highestRank.rank == ACE_VALUE || highestRank.rank == KING_VALUE))
					{
						position = highestRank.position;
					}
					else
					{
						Card ownLowestAbove = cardPile.getLowestOfSuitAbove(leadSuit, highestInPlay.rank);
						
						//Our lowest card above the one in play is a queen
						if(ownLowestAbove != null && ownLowestAbove.rank == QUEEN_VALUE)
						{
							if(leadSuit != 0)
							{
								position = highestRank.position;
							}
							else
							{
								int heartsKingPos = cardPile.indexOfCard(KING_VALUE, 0);
								int heartsAcePos = cardPile.indexOfCard(ACE_VALUE, 0);
								
								if(heartsKingPos != NO_CARD)
								{
									position = (heartsAcePos != NO_CARD) ? heartsAcePos : ownLowestAbove.position;
								}
								//Is the king of hearts in cards?
								else if(cards.indexOfCard(KING_VALUE, 0) != NO_CARD)
								{
									position = ownLowestAbove.position;
								}
								else
								{
									position = (heartsAcePos != NO_CARD) ? heartsAcePos : ownLowestAbove.position;
								}
							}
						}
						//Keep the king of hearts back behind our highest card, otherwise play just above the card in play
						else
						{
							// ownLowestAbove can be null here, for example when every card we hold in
							// the suit is above the table card while none is above its highest
							// card. That case throws and is handled by getBestCard's catch.
							position = (ownLowestAbove.rank == KING_VALUE && leadSuit == 0) ? highestRank.position : ownLowestAbove.position;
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
	 *  	a card below the highest in play, we play the highest such card
	 *  - if our highest card is the king of hearts, we play our highest card below the
	 *  	one in play, else our highest card below the king, else the king
	 *  - if our highest card is a queen, we play our highest card below the queen, else the queen
	 *  - otherwise we play our highest card
	 * 
	 * @param cardPile - the CardPile projecting the current player's cards
	 * @return the position of the chosen card
	 */
	public int findTrexCard(CardPile cardPile)
	{
		int position = NO_CARD;
		
		if(round == RoundStep.FOURTH)
		{
			int leadSuit = inPlayCards.getCard(0).suit;
			
			//Only if we can follow the lead suit
			if(cardPile.hasSuit(leadSuit))
			{
				//Our highest card below the highest one in play
				Card ownHighestBelow = cardPile.getHighestOfSuitBelow(leadSuit, inPlayCards.getHighestOfSuit(leadSuit).rank);
				//What's our highest ranked card in this suit?
				Card highest = cardPile.getHighestOfSuit(leadSuit);
				
				// Suit 2 is the suit whose queen button uses the diamonds image in CardSelector.
				if((inPlayCards.indexOfRank(QUEEN_VALUE) != NO_CARD || inPlayCards.indexOfCard(KING_VALUE, 0) != NO_CARD ||
				leadSuit == 2) && (ownHighestBelow != null))
				{
					position = ownHighestBelow.position;
				}
				//Otherwise, is our highest card the king of hearts
				else if(highest.rank == KING_VALUE && highest.suit == 0)
				{
					if(ownHighestBelow != null)
					{
						position = ownHighestBelow.position;
					}
					else
					{
						//Our highest card below the king
						Card highestBelowKing = cardPile.getHighestOfSuitBelow(leadSuit, KING_VALUE);
						
						if(highestBelowKing != null)
						{
							position = highestBelowKing.position;
						}
						else
						{
							position = highest.position;
						}
					}
				}
				//Our highest card is a queen
				else if(highest.rank == QUEEN_VALUE)
				{
					Card highestBelowQueen = cardPile.getHighestOfSuitBelow(leadSuit, QUEEN_VALUE);
					
					//Play our highest card below the queen instead
					if(highestBelowQueen != null)
					{
						position = highestBelowQueen.position;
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
			return NO_CARD;
		}
		else
		{
			//1st Rule - Try to discard kings
			int position = cardPile.indexOfCard(KING_VALUE, 0);
			
			if(position == NO_CARD)
			{
				//Is the king of hearts in cards?
				if(cards.indexOfCard(KING_VALUE, 0) != NO_CARD)
				{
					position = cardPile.indexOfCard(ACE_VALUE, 0);
					
					if(position != NO_CARD)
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
				position = cardPile.indexOfRank(QUEEN_VALUE);
						
				if(position == NO_CARD)
				{
					ArrayList<Card> queens = cards.getCardsByRank(QUEEN_VALUE);
					
					for(int i = 0; i < queens.size(); i++)
					{
						Card otherQueen = queens.get(i);
						Card ownHighestOfSuit = cardPile.getHighestOfSuit(otherQueen.suit);
						
						//Our highest card of that suit is above the queen
						if(ownHighestOfSuit != null && ownHighestOfSuit.rank > otherQueen.rank)
						{
							return ownHighestOfSuit.position;
						}
					}
					
					//Play our highest diamond if we have one
					Card highestDiamond = cardPile.getHighestOfSuit(2);
					
					if(highestDiamond != null)
					{
						return highestDiamond.position;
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
