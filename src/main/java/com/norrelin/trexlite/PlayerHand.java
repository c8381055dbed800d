/*
 * Holds one seat's cards as TableHolder pairs of a view and a Card, keeps the per-game penalty
 * counters that the score methods add up, and tracks which game types this seat has already
 * chosen. For a computer seat, pickNextCard picks a card through the rules object for the current
 * game and points topCardView at where it will land. animateCardPlay then flies the card there,
 * and when the animation ends commitCard hands it to the controller and drops it from the hand.
 * The busy flag is raised when a pick starts and cleared when the turn passes or the animation
 * ends. bindViews must run before any drawing or animation, because topCardView starts null.
 */
package com.norrelin.trexlite;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import static com.norrelin.trexlite.GameConstants.*;

public class PlayerHand 
{
	
	private Activity activity;
	private ImageView topCardView;
	private GameConstants.PlayerId seat;
	private GameController table;
	private ArrayList<TableHolder> cards;
	Handler handler;
	private ImageView deckView;
	private ImageView[][] cardGrid;
	/**
	 * Raw counters for the current deal; the get*Score methods weight them, and lastCard holds -99
	 * until setLastCard stores an index.
	 */
	private int playCount, faceCount, queenCount, kingCount, 
	drawCount, lastCard, tradeCount,
	 diamondCount, complexCount;
	private RelativeLayout layout;
	public GameConstants.GameType ruleType; 
	public int selectedCount;
	/**
	 * pickNextCard posts work with runOnUiThread, so it can run off the UI thread while the
	 * animation callback clears this flag on it; the synchronized accessors let both threads see
	 * the same value.
	 */
	private boolean busy;
	/**
	 * Marks each game type this seat has already taken; hasUnusedRules stays true while any entry
	 * is false.
	 */
	HashMap<GameConstants.GameType,Boolean> ruleUsed;
	public CardSelector cardSelector;

	
	public PlayerHand(Activity callerActivity, GameController c, GameConstants.PlayerId player)
	{
		selectedCount = 0;
		ruleType = GameConstants.GameType.QUEENS;
		cards = new ArrayList<TableHolder>();
		activity =  callerActivity;
		topCardView = null;
		layout = (RelativeLayout)activity.findViewById(R.id.mainLayout);
		seat = player;
		handler = new Handler();
		table = c;
		// The controller learns of this seat before the counters and rule map are set up.
		table.insertPlayer(this, player);
		playCount = 0;
		faceCount = 0;
		drawCount = 0;
		lastCard = -99;
		queenCount = 0;
		kingCount = 0;
		diamondCount = 0;
		tradeCount = 0;
		complexCount = 0;
		PreferenceStore prefs = new PreferenceStore(callerActivity);
		int ruleFlag = prefs.getGameType();
		ruleUsed = new HashMap<GameConstants.GameType,Boolean>();
		// Every game type starts unused, then applyRuleMode pre-marks some from the stored
		// preference.
		for(int i=0;  i<GameConstants.GameType.values().length; i++)
		{
			ruleUsed.put(GameConstants.GameType.values()[i], false);
		}
		this.applyRuleMode(ruleFlag);	
		boolean doubling = prefs.isDoubling();
		// The selector gets the same list object as the hand, so it sees cards added or removed
		// later.
		cardSelector = new CardSelector(callerActivity, cards);
		cardSelector.setEnabled(doubling);
		busy = false;
	}

	public ImageView[][] getCardGrid()
	{
		return cardGrid;
	}
	
	public void dismissDoublingDialog()
	{
		cardSelector.dismissDialog();
	}
	
	synchronized boolean isBusy()
	{
		return busy;
	}
	
	synchronized void setBusy(boolean b)
	{
		busy = b;
	}
	
	/**
	 * Flag 1 marks only COMPLEX as used, and flag 2 marks QUEENS, KING, DIAMONDS and COLLECTIONS.
	 * Flag 0 or any other value leaves every type open.
	 */
	private void applyRuleMode(int flag)
	{
		switch(flag)
		{
		case 0:
			
			break;
			
		case 1:
			ruleUsed.put(GameConstants.GameType.COMPLEX, true);
			break;
			
		case 2:
			ruleUsed.put(GameConstants.GameType.QUEENS, true);
			ruleUsed.put(GameConstants.GameType.KING, true);
			ruleUsed.put(GameConstants.GameType.DIAMONDS, true);
			ruleUsed.put(GameConstants.GameType.COLLECTIONS, true);
			break;
			
		}
	}
	/**
	 * Clears the counters and the hand but not ruleUsed, so games already chosen stay used.
	 */
	public void reset()
	{
		playCount = 0;
		faceCount = 0;
		 drawCount = 0;
		 lastCard = -99;
		queenCount = 0;        	
		kingCount = 0;
		diamondCount = 0;
		tradeCount = 0;
		complexCount = 0;
		cards.clear();
	}

	public ArrayList<TableHolder> getHand()
	{
		return cards;
	}
	public void incrementPlayCount()
	{
		playCount++;
	}

	public int getPlayCount()
	{
		return playCount;
	}

	public void incrementFaceCount()
	{
		faceCount++;
	}
	
	public void incrementDiamondCount()
	{
		diamondCount++;
	}
	public int getFaceCount()
	{
		return faceCount;
	}
	
	public int getDiamondCount()
	{
		return diamondCount;
	}
	
	public void incrementComplexCount()
	{
		complexCount++;
	}
	
	public int getComplexCount()
	{
		return complexCount;
	}
	public void incrementQueenCount()
	{
		queenCount++;
	}

	public void incrementKingCount()
	{
		kingCount++;
	}

	public void incrementTradeCount()
	{
		tradeCount++;
	}
	
	public int getTradeCount()
	{
		return tradeCount;
	}

	public int getQueenCount()
	{
		return queenCount;
	}

	public int getKingCount()
	{
		return kingCount;
	}



	public void incrementDrawCount()
	{
		drawCount ++;
	}

	public int getDrawCount()
	{
		return drawCount;
	}

	public int getLastCard()
	{
		return lastCard;
	}

	public void setLastCard(int lastCard)
	{
		this.lastCard = lastCard;
	}
	

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setFaceCount(int faceCount) {
		this.faceCount = faceCount;
	}

	public void setDiamondCount(int diamondCount) {
		this.diamondCount = diamondCount;
	}

	public void setComplexCount(int complexCount) {
		this.complexCount = complexCount;
	}

	public void setQueenCount(int queenCount) {
		this.queenCount = queenCount;
	}

	public void setTradeCount(int tradeCount) {
		this.tradeCount = tradeCount;
	}

	public void setKingCount(int kingCount) {
		this.kingCount = kingCount;
	}

	public void setDrawCount(int drawCount) {
		this.drawCount = drawCount;
	}

	/**
	 * Example: two queens, one king and one trade give 2*-75 + 1*-150 + 1*75 = -225.
	 */
	public int getQueenScore()
	{
		return getQueenCount() * -75
				+ getKingCount() * -150
				+ getTradeCount() * 75;
	}

	/**
	 * Example: three faces, one diamond and no complex count give -75 - 50 + 0 = -125.
	 */
	public int getFaceScore()
	{
		return getFaceCount() * -25
				+ getDiamondCount() * -50
				+ getComplexCount() * 25;
	}

	public int getPlayScore()
	{
		return getPlayCount() * -15;
	}

	public int getDrawScore()
	{
		return getDrawCount() * -10;
	}

	/**
	 * SCORE_LEVELS is indexed by lastCard, so setLastCard must have stored a valid index; the
	 * initial -99 is out of range.
	 */
	public int getCardValue()
	{
		return GameConstants.SCORE_LEVELS[getLastCard()];
	}

	/**
	 * Only the four weighted groups are added; getCardValue is not part of the total.
	 */
	public int getTotalScore()
	{	
		return getDrawScore() + getPlayScore() + getFaceScore() + getQueenScore();
	}
	
	
	public void bindViews(ImageView deck, ImageView[][] grid)
	{
		deckView = deck;
		cardGrid = grid;
		// The deck is the default landing spot; pickNextCard moves it to a grid cell in TREX.
		topCardView = deckView;
	}

	public boolean hasUnusedRules()
	{
		return ruleUsed.containsValue(false);
	}

	/**
	 * Only seat one stores the type, but every seat marks it used. COMPLEX also marks the four
	 * games it covers, and any type other than TREX marks COMPLEX. Example: choosing KING marks
	 * KING and COMPLEX, while choosing TREX marks TREX alone.
	 */
	public void selectRuleType(GameConstants.GameType type) 
	{
		if(table.isPlayerOne(seat))
		{
			ruleType =  type;
		}
		
		ruleUsed.put(type, true);
		if(type == GameConstants.GameType.COMPLEX )
		{
			ruleUsed.put(GameConstants.GameType.DIAMONDS, true);
			ruleUsed.put(GameConstants.GameType.COLLECTIONS, true);
			ruleUsed.put(GameConstants.GameType.KING, true);
			ruleUsed.put(GameConstants.GameType.QUEENS, true);
		}
		
		if(type != GameConstants.GameType.TREX)
			ruleUsed.put(GameConstants.GameType.COMPLEX, true);
	}
	
	/**
	 * Other seats compute their bid fresh on each call from the current hand and ruleUsed.
	 */
	public GameConstants.GameType getRuleType()
	{
		if(table.isPlayerOne(this.seat))
			return ruleType;
		else
			return RoundState.chooseBid(cards, ruleUsed);
	}
	
	
	public GameConstants.PlayerId getSeat()
	{
		return seat;
	}
	
	/**
	 * The layout needs at least 13 children and the list at most 13 cards. The first loop turns
	 * all slots into hidden card backs, with the vertical back for P3. The second loop fills the
	 * first n slots through addCardView. The cards list is not cleared here; reset does that.
	 */
	public void renderHand(RelativeLayout table, ArrayList<Card> cardsToRender, boolean showCards)
	{
		int totalCards = 13;
		ImageView image;
		for(int i = 0; i < totalCards; i++)
		{
			image = (ImageView)table.getChildAt(i); 
			if(this.seat == GameConstants.PlayerId.P3)
			{
				image.setImageResource(R.drawable.vertical);
			}
			else
			{
				image.setImageResource(R.drawable.horizontal);
			}
			image.setVisibility(View.INVISIBLE);
		}

		
		for(int i = 0; i < cardsToRender.size(); i++)
		{
			image = (ImageView)table.getChildAt(i);
			addCardView(image, cardsToRender.get(i), showCards);
		}
		
	}
	
	public void showTopCard(Card topCard)
	{
		Drawable drawable = topCard.getDrawable(activity);
		topCardView.setBackgroundDrawable(drawable);
		topCardView.setVisibility(View.VISIBLE);
	}
	public void addCardView(ImageView image, Card tableInfo,boolean faceUp)
	{
		Drawable drawable;
		// The new pair is appended to the hand in slot order, so hand indexes follow the layout's
		// child order.
		TableHolder card = new TableHolder(image,tableInfo);
		if(faceUp)
		{
			drawable = card.getTableInfo().getDrawable(activity);
			card.getTableImage().setImageDrawable(drawable);
			card.getTableImage().setVisibility(View.VISIBLE);
		}
		else
		{
			if(seat == GameConstants.PlayerId.P3)
			{
				card.getTableImage().setImageResource(R.drawable.vertical);
			}
			else
			{
				card.getTableImage().setImageResource(R.drawable.horizontal);
			}
			card.getTableImage().setVisibility(View.VISIBLE);
		}
		cards.add(card);
	}
	
	public void removeCardAt(int index)
	{
		TableHolder card = cards.remove(index);
		System.out.println("Player "+seat+" Card removed: "+card.getTableInfo().rank);
		
	}
	
	public void removeCard(TableHolder card)
	{
		System.out.println("Player "+seat+" Card removed: "+card.getTableInfo().rank);
		cards.remove(card);
		
	}
	
	public TableHolder getCardAt(int index)
	{
		return cards.get(index);
	}
	
	public int getHandSize()
	{
		return cards.size();
	}
	
	/**
	 * Returns null when the current game matches none of the cases; only QUEENS, KING and COMPLEX
	 * get the other players' hands through setOtherPlayers.
	 */
	private TableHolder selectCard()
	{
		
		RoundState picker;
		TableHolder selection = null;
		// Each rules object gets this hand, the other seats' cards, the current trick and the
		// round step; TREX gets the table cards instead. No case matches a type outside these six,
		// so selection stays null.
		switch(table.getCurrentGame())
		{
		case QUEENS: 
			picker = new QueenRules(cards,table.getCardsExcept(this.seat),table.getProgressCards(), table.getCurrentRound());
			picker.setListener(table);
			picker.setOtherPlayers(table.getPlayersExcept(seat));
			selection = picker.getLastCard();
			break;
			
		case KING:
			picker = new KingRules(cards,table.getCardsExcept(this.seat),table.getProgressCards(), table.getCurrentRound());
			picker.setListener(table);
			picker.setOtherPlayers(table.getPlayersExcept(seat));
			selection =  picker.getWinningCard();
			break;
			
		case TREX:
			picker = new TrexRules(cards,table.getCardsExcept(this.seat),table.getTableCards(), table.getCurrentRound());
			picker.setListener(table);
			selection =  picker.getTopCard();
			break;
			
		case COLLECTIONS:
			picker = new CollectionStrategy(cards,table.getCardsExcept(this.seat),table.getProgressCards(), table.getCurrentRound());
			picker.setListener(table);
			selection =  picker.getTrumpCard();
			break;
			
		case DIAMONDS:
			picker = new DiamondRules(cards,table.getCardsExcept(this.seat),table.getProgressCards(), table.getCurrentRound());
			picker.setListener(table);
			selection =  picker.getLeadCard();
			break;

		case COMPLEX:
			picker = new ComplexRules(cards,table.getCardsExcept(this.seat),table.getProgressCards(), table.getCurrentRound());
			picker.setListener(table);
			picker.setOtherPlayers(table.getPlayersExcept(seat));	
			selection =  picker.getBestCard();
			break;
		}
		
		return selection;
	}
	
	public void startDoubling(GameConstants.GameType currentGame)
	{
		// Seat one closes the score dialog before the doubling cards are collected.
		boolean playerOne = table.isPlayerOne(seat);
		if(playerOne)
		{
			table.dismissScoreDialog();
		}
		cardSelector.collectDoublingCards(currentGame, playerOne);
	}
	
	public boolean isDoublingDone()
	{
		return cardSelector.isFinished();
	}
	
	public ArrayList<Card> getDoubledCards()
	{
		return cardSelector.getSelectedCards();
	}
	
	/**
	 * Matches by suit and rank rather than by object, so a freshly built Card such as
	 * Card(QUEEN_VALUE, suit) is found.
	 */
	public boolean hasDoubled(Card c)
	{
		boolean found = false;
		ArrayList<Card> doubledCards  = getDoubledCards();
		for(int i=0; i<doubledCards.size(); i++)
		{
			if(doubledCards.get(i).suit==c.suit && doubledCards.get(i).rank ==c.rank)
			{
				found = true;
				break;
			}
			
		}
		return found;
	}
	
	private boolean hasSingleCard()
	{
		return this.getHandSize() == 1; 
	}
	
	
	/**
	 * Seat one returns null so the choice comes from the UI, except with auto play on in a non-TREX game
	 * with one card left. In TREX, an empty hand or no playable card clears busy and passes the
	 * turn.
	 */
	public TableHolder pickNextCard()
	{
		TableHolder selection = null;
		
		// Every early return below clears busy. When a card is returned, busy stays raised until
		// animateCardPlay's end callback.
		setBusy(true);
		if(table.isPlayerOne(seat))
		{
			// The playable cards are worked out on this thread; only the highlight and disabling
			// of selection are posted to the UI thread.
			final ArrayList<Card> playableCards = computeValidCards();
			activity.runOnUiThread(new Runnable(){ public void run(){
	
				((Game)activity).highlightPlayableCards();
				((Game)activity).setSelectionEnabled(false);
				
			}});
			
			
			if(table.getCurrentGame() == GameConstants.GameType.TREX)
			{
				if(cards.size() == 0)
				{
					setBusy(false);
					return selection;
				}	
				else if(playableCards == null || playableCards.size() == 0)
				{
					table.notifyPlayerPassed(table.getCurrentPlayer());
					setBusy(false);
					return selection;
				}	
			}
			else 
			{
				// With auto play, a single remaining card is played for seat one; otherwise null
				// leaves the choice to the UI.
				if(table.autoPlay)
				{
					if(hasSingleCard())
					{
						
						selection = cards.get(0);
						
					}
				}
				
			}
			
		}
		else
		{
			
			selection = selectCard();
		
			if(table.getCurrentGame() == GameConstants.GameType.TREX)
			{
			
				if(cards.size() == 0)
				{
					setBusy(false);
					return null;
				}	
				else if(selection == null)
				{
					table.notifyPlayerPassed(table.getCurrentPlayer());
					setBusy(false);
					return selection;
				}
				
				// The grid row is the suit. Column 0 takes ranks from Queen up, and column 1 takes
				// lower ranks; for example, rank 5 of suit 2 lands on cardGrid[2][1]. Seat one's
				// path never changes topCardView, so it keeps its last target.
				if(selection.getTableInfo().rank >= QUEEN_VALUE)
					topCardView = cardGrid[selection.getTableInfo().suit][0];
				else
					topCardView = cardGrid[selection.getTableInfo().suit][1];
				
			}
			else
				topCardView = deckView;
			
		}
		return selection;
	}
	
	public void animateCardPlay(final TableHolder card)
	{
		int[] deckLocation = new int[2];
		int[] cardLocation = new int[2];
		
		// The move offset is the target's screen position minus the card's, so the translation
		// ends exactly over the target.
		topCardView.getLocationOnScreen(deckLocation);
		card.getTableImage().getLocationOnScreen(cardLocation);
		
		
		
		// The face is set before the move, so a face-down card is revealed as it flies.
		Drawable drawable = card.getTableInfo().getDrawable(activity);
		card.getTableImage().setImageDrawable(drawable);
		TranslateAnimation animation = new TranslateAnimation(0, deckLocation[0] - cardLocation[0], 0, deckLocation[1] -cardLocation[1]);
		RotateAnimation spinner = new RotateAnimation  ( 0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
		
		AnimationSet set = new AnimationSet(true);
	    set.addAnimation(spinner);
	    set.addAnimation(animation);
	
		// Duration grows with the inverse card speed; a card speed of 1 gives 300 ms.
		set.setDuration((int)(((Game)activity).getInverseCardSpeed()*300.0f));
		
		set.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation a) {
				
				((Game)activity).playSound(SoundPlayer.SOUND_CARD_THROWN);
			}
			public void onAnimationRepeat(Animation a) {}
			
			// The source view is hidden and its face copied onto the target background before
			// commitCard runs. Busy is cleared last, once the card has left the hand.
			public void onAnimationEnd(Animation a){
		    
				card.getTableImage().setVisibility(View.INVISIBLE);
				Drawable top = card.getTableImage().getDrawable();
				topCardView.setBackgroundDrawable(top);
				topCardView.setVisibility(View.VISIBLE);
				refreshLayout();
				commitCard(card);
				setBusy(false);
		    
				
			}
			
			});	
		card.getTableImage().startAnimation(set);
		
		
	}

	/**
	 * Non-TREX games hide only the deck, and TREX hides only the 4x2 grid; passing true hides
	 * both.
	 */
	public void hideAll(boolean old) {
		if(table.getCurrentGame() == GameConstants.GameType.TREX)
		{
			for(int i=0; i<4; i++)
			{
				for(int k=0; k<2; k++)
				{
					cardGrid[i][k].setVisibility(View.INVISIBLE);
				}
			}
		}
		else
		{
			deckView.setVisibility(View.INVISIBLE);
		}
		
		if(old)
		{
			for(int i=0; i<4; i++)
			{
				for(int k=0; k<2; k++)
				{
					cardGrid[i][k].setVisibility(View.INVISIBLE);
				}
			}
			
			deckView.setVisibility(View.INVISIBLE);
			
			
		}
		
	}	
	
	public void animateDeckDeal()
	{
		// A temporary bundle image is centred in the layout and slid toward the seat's side: down
		// for P1, right for P2, up for P3 and left for P4, over 500 ms.
		final ImageView image = new ImageView(activity);
		image.setImageResource(R.drawable.cardsbundle);
		RelativeLayout.LayoutParams imageParams = 
		        new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.WRAP_CONTENT,
		            RelativeLayout.LayoutParams.WRAP_CONTENT
		    );
		
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(image, imageParams);
		TranslateAnimation animation = null;
		switch(seat)
		{
		case P1:
			animation = new TranslateAnimation(0, 0, 0, layout.getBottom());
			break;
		case P2:
			animation = new TranslateAnimation(0, layout.getRight(), 0, 0);
			break;
		case P3:
			animation = new TranslateAnimation(0, 0, 0, -layout.getBottom());
			break;
		case P4:
			animation = new TranslateAnimation(0, -layout.getRight(), 0, 0);
			break;
		}
		animation.setDuration(500);
		
		animation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation a) {
				
			}
			public void onAnimationRepeat(Animation a) {}
			public void onAnimationEnd(Animation a){
				image.setVisibility(View.INVISIBLE);
				// Removed after this draw pass, so views don't pile up in the layout over the tricks.
				layout.post(new Runnable(){ public void run(){ layout.removeView(image); }});
				refreshLayout();
				
				}
				
			});	
		
		
		image.startAnimation(animation);
		
	}
	
	
	/**
	 * postInvalidate is used so the redraw can be requested from any thread.
	 */
	private void refreshLayout()
	{
		//refresh layout
		layout.postInvalidate();
		
		//refresh every children
		for(int i=0; i<layout.getChildCount(); i++)
		{
			layout.getChildAt(i).postInvalidate();
		}
	}

	/**
	 * A null card is ignored. TREX cards go onto the table layout and other games' cards into the
	 * current trick, and only then is the card dropped from the hand.
	 */
	public void commitCard(TableHolder inMotion)
	{
		if(inMotion != null)
		{
			if(table.getCurrentGame() == GameConstants.GameType.TREX)
				table.placeCard(inMotion.getTableInfo());
			else
				table.addProgressCard(inMotion.getTableInfo());
			
			removeCard(inMotion);
		}
	}
	
	/**
	 * Only seat one gets a list; other seats always get null. TREX judges against the table cards
	 * without a listener, while other games use a plain RoundState for the current game.
	 */
	public ArrayList<Card> computeValidCards()
	{
		ArrayList<Card> playable = null;
		
		
		if(table.isPlayerOne(seat))
		{
			RoundState picker;
			
			if(table.getCurrentGame() == GameConstants.GameType.TREX)
			{
				picker = new TrexRules(cards, table.getCardsExcept(this.seat), table.getTableCards(), table.getCurrentRound());
			}
			else
			{
				picker = new RoundState(cards, table.getCardsExcept(this.seat), table.getProgressCards(), table.getCurrentRound(), table.getCurrentGame());
				picker.setListener(table);
			}
				
				playable = picker.getPlayableCards();
				
				
					
		}
		
		return playable;
	}
	
}
