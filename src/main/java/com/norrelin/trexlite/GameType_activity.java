/*
 * Game-mode picker. Three row layouts stand for modes 0, 1 and 2; a tap saves the mode as
 * "GameType" in the settings preferences, launches the Game activity and finishes this screen.
 * Modes 1 and 2 need the stage lock key read in onCreate. While that key is false, their rows are
 * greyed and a tap shows a still-locked dialog instead. Each onResume sets up a Pollfish survey
 * whose completion calls unlockStage(false), and onCreate asks the shared AdManager to show an ad.
 */
package com.norrelin.trexlite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.main.PollFish;

public class GameType_activity extends BaseActivity{
	TextView fullTrexComplexLabel;
	TextView fullTrexLabel;
	TextView complexOnlyLabel;
	LinearLayout fullTrexComplexLayout;
	LinearLayout fullTrexLayout;
	LinearLayout complexOnlyLayout;
	/**
	 * Copy of the stage lock key taken in onCreate; the click handler checks only this copy.
	 */
	boolean unlocked=false;



   @Override
    protected void onResume(){
        super.onResume();
    	// Re-initialized on every resume. The listener grants its reward through
    	// BaseActivity.unlockStage, whose false argument counts the survey event rather than the
    	// win event.
    	PollFish.initWith(this, new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
	.pollfishSurveyCompletedListener(new PollfishSurveyCompletedListener() {
                        @Override
                        public void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice) {
                            //Give reward to the user
                            GameType_activity.this.unlockStage(false);
                        }
                    })
	.indicatorPosition(Position.MIDDLE_RIGHT)
	.build());
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_type);
		this.fullTrexComplexLayout=(LinearLayout)findViewById(R.id.llFullTrexComplex);
		this.fullTrexLayout=(LinearLayout)findViewById(R.id.llFullTrex);
		this.complexOnlyLayout=(LinearLayout)findViewById(R.id.llComplexOnly);
		this.fullTrexComplexLayout.setOnClickListener(this);
		this.fullTrexLayout.setOnClickListener(this);
		this.complexOnlyLayout.setOnClickListener(this);
		//Custom Font Faces
		this.fullTrexComplexLabel=(TextView)findViewById(R.id.tvFullTrexComplex);
		this.fullTrexComplexLabel.setTypeface(typeface);
		this.fullTrexLabel=(TextView)findViewById(R.id.tvFullTrex);
		this.fullTrexLabel.setTypeface(typeface);
		this.complexOnlyLabel=(TextView)findViewById(R.id.tvComplexOnly);
		this.complexOnlyLabel.setTypeface(typeface);
		// The lock flag lives in GameConstants.PREFS_NAME, the file BaseActivity.unlockStage
		// writes. The chosen mode goes to Settings.prefsName in the click handler.
		SharedPreferences prefs = getSharedPreferences(GameConstants.PREFS_NAME, Context.MODE_PRIVATE);
		unlocked=prefs.getBoolean(GameConstants.STAGE_LOCK_KEY,false);
		if(!unlocked){
			this.fullTrexLayout.setBackgroundColor(Color.GRAY);
			this.complexOnlyLayout.setBackgroundColor(Color.GRAY);
		}


		AdManager.getInstance(this).showAd(null);
	}
	
	@Override
	public void onDebouncedClick(View v) {
		SharedPreferences prefs = getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		switch(v.getId()){
		case(R.id.llFullTrexComplex):
			editor.putInt("GameType", 0);
			editor.commit();
			// The accent colour marks the chosen row just before the screen finishes.
			this.fullTrexComplexLabel.setTextColor(GameConstants.COLOR_ACCENT);
			break;

		case(R.id.llFullTrex):
			if(!unlocked){
				showStillLockedDialog();
				// Returning here skips both the save and the launch below, so a locked tap leaves
				// this screen open.
				return;
			}
			editor.putInt("GameType", 1);
			editor.commit();
			this.fullTrexLabel.setTextColor(GameConstants.COLOR_ACCENT);
			break;

		case(R.id.llComplexOnly):
			if(!unlocked){
				showStillLockedDialog();
				return;
			}
			editor.putInt("GameType", 2);
			editor.commit();
			this.complexOnlyLabel.setTextColor(GameConstants.COLOR_ACCENT);
            break;
		}
		try {
            // The class is looked up by name. On ClassNotFoundException the trace is printed and
            // the screen still finishes, without launching anything.
            Class gameClass = Class.forName("com.norrelin.trexlite.Game");
            Intent intent = new Intent(this, gameClass);
            // Forwards the caller's "Allowed" extra, false when absent, and marks this as a new
            // game rather than a resumed one.
            intent.putExtra("Allowed",this.getIntent().getBooleanExtra("Allowed", false));
            intent.putExtra("ResumeGame",false);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
		
	}
	
	/**
	 * Same one-button dialog as BaseActivity's unlocked notice, but showing the still-locked text.
	 */
	private void showStillLockedDialog(){
		final Dialog dialog = new Dialog(GameType_activity.this);
		//setting the layout which you created. 
		dialog.setContentView(R.layout.main_menu_diag);
		TextView tvMessage=(TextView)dialog.findViewById(R.id.textView1);
		tvMessage.setText(R.string.stage_still_locked);
		ColorDrawable cd = new ColorDrawable(Color.GRAY);
		cd.setAlpha(100);
		dialog.getWindow().setBackgroundDrawable(cd);
		Button yesButton=(Button)dialog.findViewById(R.id.bYes);
		Button noButton=(Button)dialog.findViewById(R.id.bNo);
		yesButton.setTypeface(typeface);
		yesButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yesButton.setText("Cool!");
		noButton.setVisibility(View.INVISIBLE);
		dialog.show();
	}

}
