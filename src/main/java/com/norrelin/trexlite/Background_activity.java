/*
 * Lets the player browse table backgrounds and hand one back to the caller. initViews paints the
 * root layout with the carpet saved under "Carpet" in the settings preferences. The arrow clicks
 * step carpetIndex through the CardColor range, wrapping at both ends, and repaint the layout.
 * Done returns the index as a "Carpet" extra with RESULT_OK. Nothing is written to preferences
 * here.
 */
package com.norrelin.trexlite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrelin.trexlite.GameConstants.CardColor;

public class Background_activity extends BaseActivity{
	
	/**
	 * Ordinal of the CardColor being shown; the wraparound in onDebouncedClick keeps it within 0
	 * to CardColor.values().length-1.
	 */
	int carpetIndex;
	RelativeLayout rootLayout;
	ImageView rightArrow;
	ImageView leftArrow;
	Button doneButton;
	SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backgrounds_activity);
		prefs=getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE);
		initViews();
		
	}
	
	private void initViews(){
		this.rootLayout=(RelativeLayout)findViewById(R.id.rlRoot);
		//the carpet defaults to green
		int carpetSelection=prefs.getInt("Carpet",CardColor.GREEN.ordinal());
		Drawable db=getResources().getDrawable(Settings.getTableResource(carpetSelection));
		rootLayout.setBackgroundDrawable(db);
		carpetIndex=carpetSelection;
		this.rightArrow=(ImageView)findViewById(R.id.ivRightArrow);
		this.rightArrow.setOnClickListener(this);
		this.leftArrow=(ImageView)findViewById(R.id.ivLeftArrow);
		this.leftArrow.setOnClickListener(this);
		this.doneButton=(Button)findViewById(R.id.bDone);
		this.doneButton.setOnClickListener(this);
		
	}

	@Override
	public void onDebouncedClick(View v) {
		switch(v.getId()){
		case(R.id.ivRightArrow):
			carpetIndex++;
			// With n colors, index n-1 steps to n and wraps to 0. The left arrow mirrors this,
			// sending -1 to n-1.
			if(carpetIndex==CardColor.values().length){
				carpetIndex=0;
			}
			Drawable rightDrawable=getResources().getDrawable(Settings.getTableResource(carpetIndex));
			rootLayout.setBackgroundDrawable(rightDrawable);
			break;
		case(R.id.ivLeftArrow):
			carpetIndex--;
			if(carpetIndex==-1){
				carpetIndex=CardColor.values().length-1;
			}
			Drawable leftDrawable=getResources().getDrawable(Settings.getTableResource(carpetIndex));
			rootLayout.setBackgroundDrawable(leftDrawable);
			break;
		case(R.id.bDone):
			// The chosen index leaves this screen only as an extra on the result intent, and
			// finish() closes the screen right after.
			Intent result=new Intent();
			result.putExtra("Carpet", carpetIndex);
			setResult(RESULT_OK,result);
			finish();
			break;
		
		}
	}
	
	
	
	
}
