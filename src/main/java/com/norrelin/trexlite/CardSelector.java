package com.norrelin.trexlite;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.norrelin.trexlite.GameConstants.GameType;

import java.util.ArrayList;

import static com.norrelin.trexlite.GameConstants.*;

/**
 * Collects the cards that may be doubled before a round. These are the queens for QUEENS, the king
 * of hearts for KING, and both for COMPLEX. The player picks them through a dialog, or they are
 * marked automatically.
 */
public class CardSelector implements View.OnClickListener
{
	ArrayList<TableHolder> cards;		//The cards in our hand
	ArrayList<Card> selectedCards;		//The cards we have managed to select
	LinearLayout cardRow;			//Holds the cards in hand
	
	Activity activity;
	Dialog dialog;
	/**
	 * Callers poll isFinished. It becomes true only after marking is done, the dialog's OK is
	 * pressed, or there is nothing to select.
	 */
	boolean finished;
	private Typeface typeface = null;
	boolean enabled;				//This allows us to conditionally enable or disable this selector
	
	
	/**
	 * Constructs a new CardSelector object with the specified TableHolder
	 * objects that stores the cards to choose from
	 * 
	 * @param act
	 * @param cards
	 */
	public CardSelector(Activity act, ArrayList<TableHolder> cards)
	{
		//Hold a ref to the activity that creates this object
		activity = act;
		// The font file must exist in assets, or the constructor throws.
		typeface = Typeface.createFromAsset(activity.getAssets(), "KOMIKAX.ttf");
		
		this.cards = cards;
		selectedCards = new ArrayList<Card>();
		
		finished = false;
		enabled = true;
	}
	
	/**
	 * Sets the list of TableHolder objects to use in the hand
	 * 
	 * @param cards
	 */
	public void setCards(ArrayList<TableHolder> cards)
	{
		this.cards = cards;
	}
	
	/**
	 * Sets the status of this CardSelector being applied
	 * 
	 * @param state
	 */
	public void setEnabled(boolean state)
	{
		enabled = state;
	}
	
	/**
	 * Returns whether this CardSelector is enabled
	 * for selection
	 * 
	 * @return boolean result
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * Dismisses the dialog if there is one and the activity
	 * isn't finishing
	 */
	public void dismissDialog()
	{
		if(dialog != null && !activity.isFinishing())
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * Fetches the qualifying cards for selection and either lets
	 * the player pick them in a dialog or marks them directly
	 * 
	 * @param gameType
	 * @param showDialog
	 */
	public void collectDoublingCards(GameType gameType, boolean showDialog)
	{
		//If this Selector is disabled, then the selection is done
		if(enabled == false)
		{
			// A disabled selector reports finished straight away and leaves selectedCards as it
			// was.
			finished = true;
		}
		else
		{
			finished = false;
			
			ArrayList<Card> extractedCards = RoundState.extractCards(cards);	//Extract the traversal list of TableHolder objects into Card objs
			// The pile is built from the current hand. The positions it returns are indexes into
			// cards.
			CardPile cardPile = new CardPile(extractedCards);	//Initialize our CardPile with this current snapshot
			ArrayList<Card> select = new ArrayList<Card>();		//The selected cards that can be chosen
			int position;			//Position of the card relative to the pile
			
			selectedCards.clear();		//Clear any pre-existing choices
			
			switch(gameType)
			{
				case QUEENS:
					//Go through the four suits
					for(int i = 0; i < 4; i++)
					{
						position = cardPile.indexOfCard(QUEEN_VALUE, i);
						
						if(position != NO_CARD)
						{
							select.add(cardPile.getCard(position));
						}
					}
					
					break;
					
				case KING:			//The king of hearts, if in our possession
					position = cardPile.indexOfCard(KING_VALUE, 0);
					
					if(position != NO_CARD)
					{
						select.add(cardPile.getCard(position));
					}
					
					break;
					
				case COMPLEX:
					//Get the king of hearts
					position = cardPile.indexOfCard(KING_VALUE, 0);
					
					if(position != NO_CARD)
					{
						select.add(cardPile.getCard(position));
					}
					
					//Go through the four suits for queens
					for(int i = 0; i < 4; i++)
					{
						position = cardPile.indexOfCard(QUEEN_VALUE, i);
						
						if(position != NO_CARD)
						{
							select.add(cardPile.getCard(position));
						}
					}
							
					break;
					
				default:		//No pre-requirements for this game type
					break;
			}
			
			//If any cards were selected for multiplication
			if(select.size() > 0)
			{
				//Display dialogue to get the player to select the doubling cards
				if(showDialog)
				{
					showSelectionDialog(select);
				}	
				else
				{
					// Without the dialog, only cards whose suit has at least five cards in our
					// hand are doubled. With the dialog, the player can pick any listed card.
					markSelectable(select, cardPile);
				}
			}
			else		//No selectable cards, i.e it's already done
			{
				finished = true;
			}
		}
	}
	
	/**
	 * Marks any card options that qualify, i.e. in this case,
	 * if we have >=5 cards in that suit
	 * 
	 * @param toMark
	 * @param cardPile
	 */
	private void markSelectable(ArrayList<Card> toMark, CardPile cardPile)
	{
		ArrayList<Card> suitCards;		//The cards of each suit piles
		Card doubleCard;
		
		//Go through the cards and check if the suit contains at least 5 cards
		for(int i = 0; i < toMark.size(); i++)
		{
			suitCards = cardPile.getCardsOfSuit(toMark.get(i).suit);
			
			//If we have >= 5 cards in the suit
			if(suitCards.size() >= 5)
			{
				doubleCard = toMark.get(i);
				//Mark the card and keep a copy of it
				doubleCard.faceUp = true;
				// Copies are stored so that later changes to the hand's Card objects don't alter
				// the recorded selection.
				selectedCards.add(doubleCard.copy());
			}
		}
		
		finished = true;	//Clearly we have finished!
	}
	
	/**
	 * Display the selectable cards that the player may choose from
	 * 
	 * @param selectable
	 */
	private void showSelectionDialog(ArrayList<Card> selectable)
	{
		Card next;
		
		//The dialogue root view
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// FILL_PARENT is the older name of MATCH_PARENT. Both have the same value.
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		cardRow = new LinearLayout(activity);
		cardRow.setOrientation(LinearLayout.HORIZONTAL);
		cardRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LinearLayout buttonRow = new LinearLayout(activity);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		//For every selectable card, let's display it
		for(int i = 0; i < selectable.size(); i++)
		{
			next = selectable.get(i);		//Get the next card to display
			
			//Let's add toggleButtons for easy selection
			ToggleButton ownCard = new ToggleButton(activity);
			ownCard.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			//Let's find out it's suit
			if(next.suit == 3)
			{
				ownCard.setBackgroundResource(R.drawable.queen_clubs_togglebutton);
			}
			else if(next.suit == 1)
			{
				ownCard.setBackgroundResource(R.drawable.queen_spades_togglebutton);
			}
			else if(next.suit == 0)
			{
				// Only the queen and king of hearts have images. Other hearts would keep the
				// default toggle background, but collectDoublingCards never offers them.
				if(next.rank == QUEEN_VALUE)
				{
					ownCard.setBackgroundResource(R.drawable.queen_hearts_togglebutton);
				}
				else if(next.rank == KING_VALUE)
				{
					ownCard.setBackgroundResource(R.drawable.king_togglebutton);
				}
			}
			else if(next.suit == 2)
			{
				ownCard.setBackgroundResource(R.drawable.queen_diamonds_togglebutton);
			}
						
			//Clear the text display
			ownCard.setTextOff("");
			ownCard.setTextOn("");
			
			ownCard.setChecked(false);
			
			//Store the card as the button's tag
			ownCard.setTag(next);
			
			cardRow.addView(ownCard);		//Add the card
		}
		
		//Create button to show the score
		Button showScore = new Button(activity);
		showScore.setText("Show Score");
		showScore.setTextColor(Color.WHITE);
		showScore.setTypeface(typeface);
		showScore.setBackgroundResource(R.drawable.main_button);
		
		LinearLayout.LayoutParams scoreLayout =
		new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
		scoreLayout.setMargins(5, 0, 5, 0);
		scoreLayout.weight = 1.0f;
		showScore.setLayoutParams(scoreLayout);
		// The activity must be a Game, or this cast throws.
		showScore.setOnClickListener( ((Game) activity).getGameController().getDeck());
		buttonRow.addView(showScore);
		
		//Create button to click when done
		Button doneButton = new Button(activity);
		doneButton.setText("OK");
		doneButton.setTextColor(Color.WHITE);
		doneButton.setTypeface(typeface);
		doneButton.setBackgroundResource(R.drawable.main_button);
		
		LinearLayout.LayoutParams buttonLayout =
		new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLayout.setMargins(5, 0, 5, 0);
		buttonLayout.weight = 1.0f;
		doneButton.setLayoutParams(buttonLayout);
		doneButton.setOnClickListener(this);
		buttonRow.addView(doneButton);
		
		root.addView(cardRow);
		root.addView(buttonRow);
		
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setTitle("Please touch the card to double it");
		dialog.setContentView(root);
		
		//Set the background color of the background window
		ColorDrawable backColor = new ColorDrawable(Color.GRAY);
		backColor.setAlpha(100);
		dialog.getWindow().setBackgroundDrawable(backColor);
		dialog.getWindow().setGravity(Gravity.TOP);
		
		//For this situation, we don't allow the dialog to disappear until
		//we've completed our task
		dialog.setCancelable(false);
		
		//Show the dialog if it can be shown
		if(!activity.isFinishing())
		{
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View view)
	{
		//At the end of this, any checked cards are added to selectedCards
		ToggleButton cardButton;	//The ToggleButton being accessed
		Card markCard;			//The card we've marked
		
		// The list is rebuilt from the buttons' current states, so toggling a card off removes it.
		selectedCards.clear();	//Clear any(possibly) existing selected cards
		
		for(int i = 0; i < cardRow.getChildCount(); i++)
		{
			cardButton = (ToggleButton) cardRow.getChildAt(i);		//Get this button
			markCard = (Card) cardButton.getTag();
			
			//Mark the card according to the button state
			markCard.faceUp = cardButton.isChecked();
			
			//If the button is checked, add a copy of the card to the selected cards
			if(markCard.faceUp)
			{
				selectedCards.add(markCard.copy());
			}
		}
		
		finished = true;		//Set the class as done
		
		//Dismiss the dialog
		if(!activity.isFinishing())
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * Returns whether the player has finished with the selection,
	 * however little it may be
	 * 
	 * @return boolean value
	 */
	public boolean isFinished()
	{
		return finished;
	}
	
	/**
	 * Returns the list of Card objects that have been selected
	 * 
	 * @return the list of Card objects
	 */
	public ArrayList<Card> getSelectedCards()
	{
		// This returns the live list. It is cleared and refilled on the next collection or click.
		return selectedCards;
	}
}
