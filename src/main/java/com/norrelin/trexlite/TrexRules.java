/*
 * Chooses which card a player lays in the GameType.TREX round, working from trexCards, where each
 * suit has an upper table card in slot 0 and a lower one in slot 1. getTopCard tries six rules in
 * fixed order and plays the first card any rule finds, logging which rule fired. getPlayableCards
 * lists every card that fits above or below. Each rule works on a CardPile built from the hand and
 * returns either NO_CARD or a position that getTopCard uses directly as an index into hands.
 */
package com.norrelin.trexlite;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.RoundStep;

import java.util.ArrayList;

import static com.norrelin.trexlite.GameConstants.*;

// Suits are indexed 0-3: heart, spade, diamond, club
public class TrexRules extends RoundState{

/**
 * Indexed [suit][slot]: slot 0 is the upper end of the suit on the table and slot 1 the lower end.
 * A null slot 1 marks a suit that has not been started.
 */
private  Card[][] trexCards;
private final String logTag="TrexRules";


	public TrexRules(ArrayList<TableHolder> pCards,ArrayList<Card> pOtherCards, Card[][] pTrexCards,RoundStep pRound) {
		super(pCards,pOtherCards,null,pRound,GameType.TREX);
		this.trexCards=pTrexCards;
	}


	@Override
	public ArrayList<Card> getPlayableCards() {
		// Applies no preference between candidates: it returns every card either collector
		// accepts, cards above first.
		ArrayList<Card>myCards=RoundState.extractCards(hands);
		CardPile myPile=new CardPile(myCards);
		ArrayList<Card> myList = this.collectAboveCards(myPile);
		myList.addAll(this.collectBelowCards(myPile));
		return myList;
	}
	@Override
	public TableHolder getTopCard() {
		int retval = NO_CARD;
		TableHolder result=null;
		ArrayList<Card>myCards=RoundState.extractCards(hands);
		CardPile myPile=new CardPile(myCards);
		// The whole table and hand are logged before any rule runs, so each choice can be traced
		// against that state.
		dumpRoundState(this.logTag,myCards,cards.getCards(),this.trexCards, this.round);

		// Rules run from most to least specific. Each one passes by returning NO_CARD, and the
		// first hit is returned at once.
		retval = findDirectMatch(myPile);
		if (retval != NO_CARD)
		{
			Logger.log(this.logTag,listener.getCurrentPlayer().name()+"TrexRule1: " + myPile.getCard(retval).toString());
			result=hands.get(retval);
			return result;
		}

		retval = findPairMatch(myPile);
		if (retval != NO_CARD)
		{
			Logger.log(this.logTag,listener.getCurrentPlayer().name()+"TrexRule2: " + myPile.getCard(retval).toString());
			return  hands.get(retval);
		}

		retval = findHeldMatch(myPile);
		if (retval != NO_CARD)
		{
			Logger.log(this.logTag,listener.getCurrentPlayer().name()+"TrexRule3: " + myPile.getCard(retval).toString());
			return  hands.get(retval);
		}

		retval = findBelowMatch(myPile);
		if (retval != NO_CARD)
		{
			Logger.log(this.logTag,listener.getCurrentPlayer().name()+"TrexRule4: " + myPile.getCard(retval).toString());
			return  hands.get(retval);
		}

	

		retval = noMatchRule(myPile);
		if (retval != NO_CARD)
		{
			Logger.log(this.logTag,listener.getCurrentPlayer().name()+"TrexRule5: " + myPile.getCard(retval).toString());
			return  hands.get(retval);
		}

		retval = findAnyMatch(myPile);
		if (retval != NO_CARD)
		{
			Logger.log(this.logTag,listener.getCurrentPlayer().name()+"TrexRule6: " + myPile.getCard(retval).toString());
			return  hands.get(retval);
		}
		Logger.log(this.logTag,listener.getCurrentPlayer().name()+"All rules failed, return last card");
		return result;
	}
	
	
	// Checks for rank 2 / rank 3 cards and a matching rank 11 card of the same suit
	public int findDirectMatch(CardPile myPile)
	{
		int retval = NO_CARD;

		// All four suits are checked for the rank 2 pairing before any rank 3 one. Example:
		// holding the rank 3 and JACK_VALUE cards of suit 0 plus the rank 2 and JACK_VALUE cards
		// of suit 2 returns suit 2's JACK_VALUE card.
		for (int suit = 0; suit < 4; suit++)
		{
			// First: do we have the rank 2 card?
			if (myPile.indexOfCard(2, suit) != NO_CARD)
			{
				// Second: do we have the matching card?
				retval = myPile.indexOfCard(JACK_VALUE, suit);
				if (retval != NO_CARD)
					return retval;
			}
		}

		for (int suit = 0; suit < 4; suit++)
		{
			// First: do we have the rank 3 card?
			if (myPile.indexOfCard(3, suit) != NO_CARD)
			{
				// Second: do we have the matching card?
				retval = myPile.indexOfCard(JACK_VALUE, suit);
				if (retval != NO_CARD)
					return retval;
			}
		}
		return NO_CARD;
	}

	public int findPairMatch(CardPile myPile)
	{
		Card  myCard=null;


		for (int suit = 0; suit < 4; suit++)
		{
			myCard = null;
			// For each suit whose rank 2 card is held, picks the hand card getPreviousCard finds
			// below that suit's lower table card. Unstarted suits, with a null slot 1, are
			// skipped.
			if (myPile.indexOfCard(2, suit) != NO_CARD)
			{
				if (this.trexCards[suit][1] != null){
					myCard = myPile.getPreviousCard(this.trexCards[suit][1].suit, this.trexCards[suit][1].rank);
				}
				if (myCard != null)
					return myCard.position;
			}
		}
		return NO_CARD;
	}


	public int findHeldMatch(CardPile myPile)
	{
		int retval = NO_CARD;
		// Holding a rank 2 card of any suit is enough to play the first cards-above candidate,
		// which may belong to another suit; the order the suits are tested in does not change the
		// result.
		if(myPile.indexOfCard(2, 3)!= NO_CARD||myPile.indexOfCard(2, 0)!= NO_CARD||myPile.indexOfCard(2, 1)!= NO_CARD||myPile.indexOfCard(2, 2)!= NO_CARD)
		{
			retval = findPlayAbove(myPile);
			if (retval != NO_CARD)
			{

				return retval;
			}
		}
		return NO_CARD;
	}

	public int findBelowMatch(CardPile myPile)
	{
		int retval = NO_CARD;
		boolean noThreeHeld = true;
		Card myCard=null;
		
		// First pass: for each suit whose rank 3 card is held, plays the card just below that
		// suit's lower table card, unless that card is the rank 3 card itself.
		for (int suit = 0; suit < 4; suit++)
		{
			myCard = null;
			if (myPile.indexOfCard(3, suit) != NO_CARD)
			{
				noThreeHeld = false;
				if (this.trexCards[suit][1] != null)
					myCard = myPile.getPreviousCard(this.trexCards[suit][1].suit, this.trexCards[suit][1].rank);

				if (myCard != null && myCard.rank != 3)
					return myCard.position;
			}
		}
		// noThreeHeld stays true unless some suit's rank 3 card is held, so with no rank 3 card this
		// rule never plays above.
		if (!noThreeHeld)
		{
			// Only when we hold at least one rank 3 card
			retval = findPlayAbove(myPile);
			if (retval != NO_CARD)
				return retval;
		}
		return NO_CARD;
	}

	public int noMatchRule(CardPile myPile)
	{
		return NO_CARD;
	}

	public int findAnyMatch(CardPile myPile){
		// Fallback that prefers below over above: the first cards-below candidate, else the first
		// cards-above candidate, else NO_CARD.
		int result =this.findPlayBelow(myPile); 
		if(result==NO_CARD){
			result =this.findPlayAbove(myPile);
			if(result==NO_CARD){
				return NO_CARD;
			}
		}
		return result;
	}




	
	private int findPlayAbove(CardPile myPile)
	{
		// Takes element 0 of an unsorted list, so the pick is the next-above card of the
		// lowest-indexed suit that has one, ahead of any QUEEN_VALUE card.
		ArrayList<Card> aboveCards = this.collectAboveCards(myPile);
		Logger.logTrace(logTag, "checkIfWeHavePlayAbove");
		dumpCardList(false,logTag, aboveCards);
		if (aboveCards.size() == 0)
			return NO_CARD;
		else
			return aboveCards.get(0).position;
	}

	/*
	 * Compile a list of the cards we could play above what is on the table now
	 * returned list is not sorted
	 */
	private ArrayList<Card> collectAboveCards(CardPile myPile)
	{
		ArrayList <Card> retlist = new ArrayList<Card>();
		// Next card above the upper card of each suit
		for (int suit = 0; suit < 4; suit++)
		{
			if (this.trexCards[suit][0] != null)
			{
				Card myCard = myPile.getNextCard(this.trexCards[suit][0].suit, this.trexCards[suit][0].rank);
				if (myCard != null)
					retlist.add(myCard);
			}
		}

		for (int suit = 0; suit < 4; suit++)
		{
			// Has the suit been started yet?
			if (this.trexCards[suit][1] != null)
			{
				// then play the rank 12 card
				int retval = myPile.indexOfCard(QUEEN_VALUE, suit);
				if (retval != NO_CARD)
					retlist.add(myPile.getCard(retval));
			}
		}


		return retlist;
	}


	private ArrayList<Card> collectBelowCards(CardPile myPile)
	{
		Card myCard = null;
		ArrayList <Card> retlist = new ArrayList<Card>();

		for (int suit = 0; suit < 4; suit++)
		{
			// Get the card below the lower card for this suit
			if (this.trexCards[suit][1] != null)
				myCard = myPile.getPreviousCard(this.trexCards[suit][1].suit, this.trexCards[suit][1].rank);
			
			if (myCard != null) {
				retlist.add(myCard);
				// Resetting here stops a suit with no lower card from adding the previous suit's
				// card a second time.
				myCard = null;
			}
		}
		for (int suit = 0; suit < 4; suit++)
		{
			// Every held JACK_VALUE card is a candidate, whether or not its suit has been started.
			int retval = myPile.indexOfCard(JACK_VALUE, suit);
			if (retval != NO_CARD)
				retlist.add(myPile.getCard(retval));
		}

		return retlist;
	}



	private int findPlayBelow(CardPile myPile)
	{
		ArrayList<Card> belowCards = this.collectBelowCards(myPile);
		Logger.logTrace(logTag, "checkIfWeHavePlayBelow");
		dumpCardList(false,logTag, belowCards);
		
		if (belowCards.size() == 0)
			return NO_CARD;
		else
			return belowCards.get(0).position;
		}

		public static void dumpRoundState(String activity,ArrayList<Card>pCards, ArrayList<Card> otherCards,Card[][] trexCards, RoundStep round)
		{
			Logger.logTrace(activity,"dumping cards for Round is: " + round);
			Logger.logTrace(activity,"dumping in Trex cards:");
			// Trex cards are dumped with logIt true, so their line goes through Logger.log and not
			// only the trace.
			dumpTrexCards(true,activity, trexCards);
	
			Logger.logTrace(activity,"dumping my cards:");
			dumpCardList(true,activity, pCards);
	
			Logger.logTrace(activity,"dumping other cards:");
			dumpCardList(false,activity, otherCards);
		}



		public static void dumpTrexCards(boolean logIt,String activity, Card[][] trexCards)
		{
			// Builds one line of eight entries, slot 0 then slot 1 for each suit in heart, spade,
			// diamond, club order. Example: an unstarted heart suit starts the line with "NONE
			// HEART---NONE HEART---".
			StringBuffer msg = new StringBuffer("");
	
			for (int suit = 0; suit < 4; suit++)
			{
				for (int i = 0; i <= 1; i++)
				{
					switch (suit)
					{
					case 0:
						if (trexCards[suit][i] == null)
							msg.append("NONE HEART" + "---");
						else
							msg.append(trexCards[suit][i].rank + " HEART" + "---");
						break;
					case 1:
						if (trexCards[suit][i] == null)
							msg.append("NONE SPADE" + "---");
						else
							msg.append(trexCards[suit][i].rank + " SPADE" + "---");
						break;
					case 2:
						if (trexCards[suit][i] == null)
							msg.append("NONE DIAMOND" + "---");
						else
							msg.append(trexCards[suit][i].rank + " DIAMOND" + "---");
						break;
					case 3:
						if (trexCards[suit][i] == null)
							msg.append("NONE CLUB" + "---");
						else
							msg.append(trexCards[suit][i].rank + " CLUB" + "---");
						break;
					}
				}
			}
			if(logIt)
				Logger.log(activity,msg.toString());
			else
				Logger.logTrace(activity,msg.toString());
			Logger.logTrace(activity,"--------END DUMP CARDS----------");
		}
	
	
}
