/*
 * Serializable playing card holding a rank, a suit index from 0 to 3, its position in whichever
 * pile last numbered it, and a face-up flag. The suit maps to a text label and a one-letter code,
 * and the code plus the rank name the drawable resource shown for the card.
 */
package com.norrelin.trexlite;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Card implements Serializable{
    private static final long serialVersionUID = 1;
    public int rank;
	public int suit;
	public int position;
	public boolean faceUp;

	@Override
	public String toString() {
		String display = null;
		switch(suit){
			case 0:
				display = rank + " HEART";
				break;
			case 1:
				display = rank + " SPADE";
				break;
			case 2:
				display = rank + " DIAMOND";
				break;
			case 3:
				display = rank + " CLUB";
				break;
			default:
				display = "Undefined card.. Suit is not available!!!";
		}
	
		return display;
	}
	
	public String getSuitCode() {
		String code = "";
		switch(suit){
			case 0:
				code = "h"; 
				break;
			case 1:
				code = "s"; 
				break;
			case 2:
				code = "d";
				break;
			case 3:
				code = "c";
				break;
			default:
				// An out-of-range suit reuses the code of suit 3, so a drawable name can still be
				// formed.
				code = "c";
		}
	
		return code;
	}

	public Card(int rank, int suit) {
		this.rank = rank;
		this.suit = suit;
		faceUp = false;
	}
	
	public void setPosition(final int pos) {
		this.position = pos;
	}
	
	public int getPosition() {
		return position;
	}

	public Drawable getDrawable(Context mContext) {
		// The resource name is the suit code followed by the rank, so suit 1 with rank 12 looks up
		// "s12" in this package.
		int resourceId = mContext.getResources().getIdentifier(getSuitCode() + String.valueOf(rank) , "drawable", "com.norrelin.trexlite");
		return mContext.getResources().getDrawable(resourceId);
	}
	
	public Card copy() {
		Card newC = new Card(this.rank, this.suit);
		// The constructor resets faceUp and leaves position at 0, so both are copied over here.
		newC.position = this.position;
		newC.faceUp = this.faceUp;
		return newC;
	}
}
