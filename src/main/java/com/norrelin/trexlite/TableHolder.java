/*
 * Pairs a table ImageView with a Card; both are set once in the constructor and read through
 * getters.
 */
package com.norrelin.trexlite;

import android.widget.ImageView;

public class TableHolder {

	private ImageView tableImage;
	private Card tableInfo;
	
	
	public TableHolder(ImageView t, Card card)
	{
		tableImage= t;
		tableInfo = card;
	}
	
	public ImageView getTableImage()
	{
		return tableImage;
	}
	public Card getTableInfo()
	{
		return tableInfo;
	}
}
