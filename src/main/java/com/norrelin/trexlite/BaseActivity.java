/*
 * Common base for the game's screens. It loads the shared custom typeface and passes every
 * View.OnClickListener click through a per-view debounce before calling the subclass's
 * onDebouncedClick. It also ties the application's background music to the "Music" setting on
 * resume and pause. Subclasses call its helpers: a Play Services availability check, flags stored
 * in the game preferences for ads and high score, and unlockStage. unlockStage sets the stage lock
 * key once, counts a Play Games event and shows a dialog.
 */
package com.norrelin.trexlite;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseActivity extends BaseGameActivity implements View.OnClickListener {

	protected Typeface typeface = null;
	/**
	 * Minimum gap, in uptime milliseconds, between two handled clicks on the same view.
	 */
	private long debounceInterval;
	/**
	 * Last click time per view. The weak keys let discarded views drop out of the map.
	 */
	private Map <View,Long> lastClickTimes;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface =Typeface.createFromAsset(getAssets(),"KOMIKAX.ttf");
        //debounce all button clicks by 1/2 second
        setDebounceInterval(500);
    }
	
 
    @Override
	protected void onStart() {
		super.onStart();
		
	}


	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		Logger.clear();
		super.onDestroy();
	}


	@Override
    protected void onResume() {
        super.onResume();
        MyApplication app=(MyApplication)getApplication();
        SharedPreferences prefs = getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE);
        // The "Music" setting defaults to on; when it is off, music is paused at once instead of
        // resumed.
        if(!prefs.getBoolean("Music",true)){
        	app.pauseMusic();
        }else{
        	app.resumeMusic();
        }
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        	MyApplication app=(MyApplication)getApplication();
        	SharedPreferences prefs = getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE);
        	// The pause is delayed rather than immediate, so the next screen's onResume can call
        	// resumeMusic, which cancels the pending pause and keeps music playing across screen
        	// changes.
        	if(prefs.getBoolean("Music",true)){
        		app.delayedPause();
        	}
    }
	
	public void setDebounceInterval(long intervalInMilliseconds){
		this.debounceInterval=intervalInMilliseconds;

		// Replacing the map drops every recorded click time, so calling this again restarts
		// debouncing for all views.
		this.lastClickTimes  = new WeakHashMap<View,Long>();
		
	}
	
	@Override
    public void onClick(View v) {
		Long lastClickTime = lastClickTimes.get(v);
		long millis = SystemClock.uptimeMillis();
		// The time is stored even when the click is swallowed, so the gap is measured from the
		// latest tap. With 500 ms, taps at 0, 300 and 700 ms handle only the first, since 300-0
		// and 700-300 are both under 500.
		lastClickTimes.put(v, millis);
		if(lastClickTime == null || millis - lastClickTime > debounceInterval){
			onDebouncedClick(v);
		}
    }
	
	public abstract void onDebouncedClick(View v);
	

	public boolean checkPlayServices() {
	    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
	    // When services are unavailable, the error dialog for that status is shown if one exists,
	    // with 5 as its request code, and false is returned.
	    if (status != ConnectionResult.SUCCESS) {
	      Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
	          status, this, 5);
	      if (errorDialog != null) {
	        errorDialog.show();
	      }
	      return false;
	    }
	    return true;
	  }

	  @Override
	  public void b() {
	  }

	  @Override
	  public void c() {
	  }	
	
	  /**
	   * Kept in the app's preferences; AdManager.showAd and the main menu banner honour it.
	   */
	  public void setAdsEnabled(boolean enabled){
		  // commit() writes synchronously. The ad view is only hidden when disabling; enabling
		  // does not make it visible again here.
		  getSharedPreferences(GameConstants.PREFS_NAME, 0).edit().putBoolean(AdManager.ADS_ENABLED_KEY, enabled).commit();
		  View adView = findViewById(R.id.adView);
		  if(adView != null && !enabled){
			  adView.setVisibility(View.GONE);
		  }
	  }

	  public void setHighScore(boolean highScore){
		  getSharedPreferences(GameConstants.PREFS_NAME, 0).edit().putBoolean("HighScore", highScore).commit();
	  }

	  /**
	   * Reuses the main_menu_diag layout as a one-button notice: only the yes button stays
	   * visible, relabelled, and it just dismisses.
	   */
	  private void showUnlockedDialog(){
			final Dialog dialog = new Dialog(BaseActivity.this);
			//setting the layout which you created. 
			dialog.setContentView(R.layout.main_menu_diag);
			ColorDrawable cd = new ColorDrawable(Color.GRAY);
			cd.setAlpha(100);
			dialog.getWindow().setBackgroundDrawable(cd);
			TextView tvMessage=(TextView)dialog.findViewById(R.id.textView1);
			tvMessage.setText(R.string.stage_unlocked);
			Button yesButton=(Button)dialog.findViewById(R.id.bYes);
			Button noButton=(Button)dialog.findViewById(R.id.bNo);
			yesButton.setTypeface(typeface);
			yesButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			yesButton.setText("Cool!");
			// INVISIBLE rather than GONE keeps the hidden button's space in the layout.
			noButton.setVisibility(View.INVISIBLE);
			dialog.show();
	  }
	  

		

	  protected boolean unlockStage(boolean fromWin){
		  boolean isUnlocked=false;
		  SharedPreferences prefs = getSharedPreferences(GameConstants.PREFS_NAME, 0);
		  // The key becomes true once the stage is unlocked. Only a call made while it is false or
		  // absent does the work; later calls return false without counting an event or showing
		  // the dialog.
		  boolean stageIsLocked=prefs.getBoolean(GameConstants.STAGE_LOCK_KEY, false);
		  if(!stageIsLocked){
			  isUnlocked=true;
			  SharedPreferences.Editor editor = prefs.edit();
			  editor.putBoolean(GameConstants.STAGE_LOCK_KEY, true);
			  editor.commit();
			  // Win and survey unlocks count separate Play Games events, chosen by fromWin.
			  if(fromWin){
				  Games.Events.increment(getApiClient(), getString(R.string.play_services_win_event), 1);
			  }else{
				  Games.Events.increment(getApiClient(), getString(R.string.play_services_survey_event), 1);
			  }
			  showUnlockedDialog();
		  }
		  return isUnlocked;

	  }
	

	
	
    

}
