/*
 * Application object that sets up crash reporting and owns the one background-music player shared
 * by all screens. ACRA is initialized in attachBaseContext. onCreate picks a random starting
 * track, builds the player and a Handler-driven pause task, and warms up AdManager. When a track
 * ends, onCompletion releases its player and starts the other track. Screens drive playback
 * through resumeMusic, pauseMusic and delayedPause, and resumeMusic cancels any pending delayed
 * pause.
 */
package com.norrelin.trexlite;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.DefaultReportSenderFactory;

@ReportsCrashes(
		formUri = "https://203.0.113.10/~crashdev/reports/ACRA/TrexLite/V9/ACRAreport.php",
		mode = ReportingInteractionMode.DIALOG,
		resToastText = R.string.crash_toast_text,
		resDialogText = R.string.crash_dialog_text,
		resDialogIcon = android.R.drawable.ic_dialog_info, //optional. default is a warning sign
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt, // optional. when defined, adds a user text field input with this text resource as a label
		resDialogOkToast = R.string.crash_dialog_ok_toast, // optional. displays a Toast message when the user accepts to send a report.
		resDialogEmailPrompt=R.string.crash_user_email_label,
		forceCloseDialogAfterToast=false,
		reportSenderFactoryClasses={MyACRASenderFactory.class, DefaultReportSenderFactory.class}
)
public class MyApplication extends Application implements MediaPlayer.OnCompletionListener{

    private Handler handler;
	private MediaPlayer mediaPlayer;
	// Which track nextTrackResource returns next: 0 gives music1 and 1 gives music2, and each call
	// flips it.
	private int trackIndex;
	// Single task posted by delayedPause. resumeMusic removes it, and it has to be this same
	// instance for removeCallbacks to find it.
	private Runnable pauseRunnable;

    @Override
    public void onCompletion(MediaPlayer arg0) {
    	// The finished player is released before the next one is created, so at most one player
    	// holds media resources.
    	mediaPlayer.release();
    	  mediaPlayer=MediaPlayer.create(this,nextTrackResource());
  		if(mediaPlayer!=null){
  			mediaPlayer.setOnCompletionListener(this);
  			mediaPlayer.start();
  		}else{
  			// If creation fails, one retry with music1 runs a second later on the handler. If that
  			// also fails, the failure is only logged through logCrash.
  			final MyApplication app=this;
  	    	//retry creating the media player after a delay
  	    	handler.postDelayed(
  	    			new Runnable() {
  	    				public void run() {
  	    		    		mediaPlayer=MediaPlayer.create(app,R.raw.music1);
  	    		    		if(mediaPlayer!=null){
  	    		    			mediaPlayer.setOnCompletionListener(app);
  	    		    			mediaPlayer.start();
  	    		    		}else{
  	    		    			MyApplication.logCrash(null);
  	    		    		}
  	    				}
  	    			}
  	    	,1000);
  		}
    }

    // Copies every entry of the map, key for key, into ACRA's custom report data.
    public static void putCrashCustomData(HashMap<String,String> map)
    {
    Map.Entry<String,String> pairs=null;
        for (Iterator<Map.Entry<String,String>> it = map.entrySet().iterator(); it.hasNext();) 
        {
            pairs = it.next();
            ACRA.getErrorReporter().putCustomData(pairs.getKey(), pairs.getValue());
        }
    }
    
    
    /**
     * Readies the shared AdManager; called by the main menu before its ad view is loaded.
     */
    public void initialize(){
        AdManager.getInstance(this);
    }

    // The exception argument is not used; only a fixed marker line goes to Logger.
    public static void logCrash(Exception e){
    	Logger.log("MyApplication","****************Crash occured***********");
    }
    
    
    
    @Override
    public void onCreate() {
    		Random random=new Random();
    	// nextInt(2) yields 0 or 1, so either track can play first.
    	trackIndex=random.nextInt(2);
        super.onCreate();
        // A player that cannot be created leaves mediaPlayer null: the app then runs without music.
        mediaPlayer=MediaPlayer.create(this,nextTrackResource());
		if(mediaPlayer!=null) mediaPlayer.setOnCompletionListener(this);
    	// Created in onCreate, so the handler is bound to the main thread's looper and posted
    	// runnables run there.
    	handler=new Handler();
    	pauseRunnable=new Runnable() {
			public void run() {
				if(mediaPlayer!=null) mediaPlayer.pause();
			}
		};
        //initialize the AdManager early
        AdManager.getInstance(this);
    }
    
    // Example: with trackIndex 1 this returns music2 and sets trackIndex to 0, so the next call
    // returns music1. Any other value falls back to music1.
    private int nextTrackResource(){
      	int myTrack=R.raw.music1;
      	switch(trackIndex){
		case 0:
			trackIndex=1;
			myTrack=R.raw.music1;
			break;
		case 1:
			trackIndex=0;
			myTrack=R.raw.music2;
			break;
		default:
			trackIndex=0;
			myTrack=R.raw.music1;
    	}
    	return myTrack;
    }
    
   
    
   
    
   
    
    public void delayedPause(){
    	// The pause runs after 500 ms unless resumeMusic removes it first. removeCallbacks clears
    	// every pending post of the task, even if this was called several times.
    	handler.postDelayed(pauseRunnable, 500);
    }
    
    public void resumeMusic(){
    	handler.removeCallbacks(pauseRunnable);
    	// Starts only when not already playing, so resuming never restarts a running track.
    	if(mediaPlayer!=null && !mediaPlayer.isPlaying()){
    		mediaPlayer.start();
    	}
    }
    
    public void startMusic(){
    	if(mediaPlayer!=null) mediaPlayer.start();
    }
    
    public void pauseMusic(){
    	if(mediaPlayer!=null && mediaPlayer.isPlaying()){
    		mediaPlayer.pause();
    	}
    }
    

    @Override  
    protected void attachBaseContext(Context base) {  
        super.attachBaseContext(base);  
        // Initialized here, before onCreate runs, so a crash during onCreate is still reported.
        ACRA.init(this);
    }  

}
