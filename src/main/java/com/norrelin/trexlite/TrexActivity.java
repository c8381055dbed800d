/*
 * Serves as the main menu: it wires the new game, resume, settings, instructions, score history,
 * leaderboard and sign-in/out buttons to onDebouncedClick, which opens the matching activity or
 * runs Play Games sign-in. The resume button is enabled only when GameSaver reports a saved game,
 * checked in initViews and again in every onResume. onCreate initializes the application and loads
 * the banner ad only while AdManager reports ads enabled. onResume starts Pollfish, whose
 * survey-completed callback turns ads off through setAdsEnabled(false), and onSignedIn and
 * onSignedOut swap the two sign buttons.
 */
package com.norrelin.trexlite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.main.PollFish;

/*User Interface to begin game and check score history*/
public class TrexActivity extends BaseActivity {
	Button newGameButton, resumeGameButton, settingsButton,
			scoreHistoryButton, instructionsButton, leaderboardButton;
	/**
	 * Request code passed when the leaderboard screen is started from onDebouncedClick.
	 */
	private static final int REQUEST_LEADERBOARD = 3;

	public static MediaPlayer mediaPlayer;

	private ProgressDialog progressDialog;
	private Handler handler;

	// finish the activity after the back key
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish follows the default back handling, so the menu closes on back.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initViews();

		String androidId;

		androidId = android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		
		if(androidId == null)
		{
			androidId = "35" +
		    Build.BOARD.length()%10+ Build.BRAND.length()%10 +
		    Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
		    Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
		    Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
		    Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
		    Build.TAGS.length()%10 + Build.TYPE.length()%10 +
		    Build.USER.length()%10 ;
		}
			

		handler = new Handler();

		MyApplication application = (MyApplication) getApplication();

		// The cast requires the application class to be MyApplication; any other class makes it
		// throw ClassCastException.
		application.initialize();

		// Show an ad
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// getInstance creates the shared AdManager on first call, which also starts preloading its
		// interstitial; the banner itself is requested only while the ads preference is on.
		if (AdManager.getInstance(this).adsEnabled()) {
			mAdView.loadAd(adRequest);
		}

	}

	private void initViews() {

		newGameButton = (Button) findViewById(R.id.bNewGame);
		settingsButton = (Button) findViewById(R.id.bSettings);
		instructionsButton = (Button) findViewById(R.id.bInstructions);
		resumeGameButton = (Button) findViewById(R.id.bResumeGame);
		leaderboardButton = (Button) findViewById(R.id.bLeaderboard);
		scoreHistoryButton = (Button) findViewById(R.id.bScoreHistory);

		newGameButton.setTypeface(typeface);
		settingsButton.setTypeface(typeface);
		instructionsButton.setTypeface(typeface);
		resumeGameButton.setTypeface(typeface);
		leaderboardButton.setTypeface(typeface);
		scoreHistoryButton.setTypeface(typeface);
		// The sign-in and sign-out buttons are not kept in fields; they are looked up by id
		// whenever their visibility changes.
		findViewById(R.id.sign_in_button).setOnClickListener(this);
		
		findViewById(R.id.sign_out_button).setOnClickListener(this);
		newGameButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		instructionsButton.setOnClickListener(this);
		resumeGameButton.setOnClickListener(this);
		leaderboardButton.setOnClickListener(this);
		scoreHistoryButton.setOnClickListener(this);

		// Enabled uses blue text and disabled uses grey, so the color also shows whether a saved
		// game exists.
		if (canResumeGame()) {
			resumeGameButton.setEnabled(true);
			resumeGameButton.setTextColor(Color.parseColor("#0000FF"));

		} else {
			resumeGameButton.setEnabled(false);
			resumeGameButton.setTextColor(Color.parseColor("#999999"));
		}

	}

	@Override
	protected void onResume() {
		// Checked again on every resume, since returning from a game or from Settings, which
		// deletes the save, can change whether a saved game exists.
		if (canResumeGame()) {
			resumeGameButton.setEnabled(true);
			resumeGameButton.setTextColor(Color.parseColor("#0000FF"));

		} else {
			resumeGameButton.setEnabled(false);
			resumeGameButton.setTextColor(Color.parseColor("#999999"));
		}

		super.onResume();
		
		// Pollfish is set up again on every resume, with its survey indicator at middle right.
		PollFish
		.initWith(
				this,
				new PollFish.ParamsBuilder(
						"YOUR_POLLFISH_API_KEY")
						.pollfishSurveyCompletedListener(
								new PollfishSurveyCompletedListener() {

									@Override
									public void onPollfishSurveyCompleted(
											boolean arg0, int arg1) {
										// The callback's arguments are ignored; once ads are off,
										// AdManager.adsEnabled returns false, which blocks both
										// the banner load in onCreate and interstitials in showAd.
										setAdsEnabled(false);

									}
								})
						.indicatorPosition(Position.MIDDLE_RIGHT).build());


	}

	/**
	 * @return true if there is a saved (and unfinished) game to restore
	 */
	private boolean canResumeGame() {
		return new GameSaver(this, null).hasSavedGame();
	}

	/**
	 * Handles clicks on game board buttons
	 */
	@Override
	public void onDebouncedClick(View v) {
		try {
			Class<?> cls;
			// Targets are found by name with Class.forName, so a renamed Game, GameType_activity,
			// Instructions or Settings class only leads to the catch below.
			switch (v.getId()) {

			case R.id.bResumeGame: {
				cls = Class
						.forName("com.norrelin.trexlite.Game");

				// Resume goes straight to Game with ResumeGame true, while new game first opens
				// GameType_activity with ResumeGame false; both pass Allowed true.
				Intent game = new Intent(this, cls);
				game.putExtra("Allowed", true);
				game.putExtra("ResumeGame", true);
				startActivity(game);
				break;
			}
			case R.id.bNewGame:
			
				 {
					cls = Class
                            .forName("com.norrelin.trexlite.GameType_activity");

					Intent game = new Intent(this, cls);
					game.putExtra("Allowed", true);
					game.putExtra("ResumeGame", false);
					startActivity(game);
					break;
				}

			case R.id.bScoreHistory: {

				startActivity(new Intent(this, ScoreHistoryActivity.class));
				break;
			}
			case R.id.bLeaderboard:
				// The leaderboard requires Play services; when signed out, it asks first, and Yes
				// starts signIn instead of opening the leaderboard.
				if (checkPlayServices()) 
				{
					if(!isSignedIn())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
				        builder.setMessage(getString(R.string.sign_in_alert))
				               .setCancelable(true)
				               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                       signIn();
				                       dialog.dismiss();
				                   }
				               })
				               .setNegativeButton("No", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                       dialog.dismiss();
				                   }
				               });
				        AlertDialog alert = builder.create();
				        alert.show();
						
						
						
					}
					else
					{
					// Show the leaderboard
						startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), REQUEST_LEADERBOARD);
					}
				}//endif
				break;
			case R.id.sign_in_button:
				// Perform the sign-in when the button is clicked
				if(checkPlayServices())signIn();
				break;
			case R.id.sign_out_button:
				// sign out, show sign-in button, hide the sign-out button
				if(checkPlayServices())
				{
					// The buttons are swapped right here, in the same way onSignedOut does.
					signOut();
					findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
					findViewById(R.id.sign_out_button).setVisibility(View.GONE);
				}
				break;
			case R.id.bInstructions: {
				cls = Class.forName("com.norrelin.trexlite.Instructions");
				Intent instr = new Intent(this, cls);
				startActivity(instr);
				break;
			}
			case R.id.bSettings: {

				cls = Class.forName("com.norrelin.trexlite.Settings");
				startActivity(new Intent(this, cls));
				break;
			}
			default:
				break;

			}

		} catch (ClassNotFoundException e) {
			// A missing class only prints the stack trace and leaves the menu unchanged.
			e.printStackTrace();
		}

	}

	/**
	 * Hides sign-in and shows sign-out, so only the action that applies is offered.
	 */
	@Override
	public void onSignedIn() {
		// show sign-out button, hide the sign-in button
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
	}

	/**
	 * Mirror of onSignedIn: shows sign-in and hides sign-out.
	 */
	@Override
	public void onSignedOut() {
		// show sign-in button, hide the sign-out button
		  findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		  findViewById(R.id.sign_out_button).setVisibility(View.GONE);
	}

}
