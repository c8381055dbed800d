/*
 * Drives the menu, game-type, help and sign-in screens under Robolectric. click presses a view and
 * returns the next activity the screen started, or null when none was started. shows walks a view
 * tree for a TextView whose text is exactly the one given. Between clicks on one screen the tests
 * run GameDriver.idle(600) so the second press lands after the click debounce. Dialogs are read
 * through GameDriver.dialog or ShadowAlertDialog, and survey completion is fed in directly through
 * PollFish.surveyCompleted.
 */
package com.norrelin.trexlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.pollfish.main.PollFish;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 2, 9, 11, 12 and 13: the main menu, the game-type screen, help, sign-in, unlocking, ads. */
public class MenuTest extends HostTest {
	private Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Depth-first search: a TextView matches on exact text, a ViewGroup matches if any child does,
	 * and any other view never matches.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().equals(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private Intent gameTypeIntent() {
		// Without the "Allowed" extra the screen is not opened the way the menu opens it, so
		// direct openings add it.
		return new Intent(app, GameType_activity.class).putExtra("Allowed", true);
	}

	@Test
	public void mainMenuEnablesResumeOnlyWithASavedGame() {
		// setup runs the menu through create, start and resume. Resume is disabled because no
		// saved game exists yet.
		ActivityController<TrexActivity> menu = Robolectric.buildActivity(TrexActivity.class).setup();
		assertFalse(menu.get().findViewById(R.id.bResumeGame).isEnabled());
		assertEquals(View.VISIBLE, menu.get().findViewById(R.id.adView).getVisibility());

		// A new game closed at once leaves a saved game. The pause and resume are what make the
		// menu show it.
		GameDriver.newGame(d -> true).close();
		menu.pause().resume();
		assertTrue(menu.get().findViewById(R.id.bResumeGame).isEnabled());
	}

	@Test
	public void newGameStartsTheFullGameAndTheLockedModesSaySo() {
		Intent types = click(open(TrexActivity.class, null), R.id.bNewGame);
		assertEquals(GameType_activity.class.getName(), types.getComponent().getClassName());
		GameType_activity screen = open(GameType_activity.class, types);

		// A locked mode starts nothing and shows the still-locked dialog while the screen stays
		// open.
		assertNull(click(screen, R.id.llFullTrex));
		TextView message = GameDriver.dialog().findViewById(R.id.textView1);
		assertEquals(app.getString(R.string.stage_still_locked), message.getText().toString());
		assertFalse(screen.isFinishing());

		GameDriver.idle(600);
		// The full complex mode starts the game with "Allowed" set, stores game type 0 and
		// finishes the type screen.
		Intent game = click(screen, R.id.llFullTrexComplex);
		assertEquals(Game.class.getName(), game.getComponent().getClassName());
		assertTrue(game.getBooleanExtra("Allowed", false));
		assertEquals(0, new PreferenceStore(app).getGameType());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aCompletedSurveyUnlocksTheOtherModesOnce() {
		String event = app.getString(R.string.play_services_survey_event);
		// The event count is read first so that only this test's increment is checked.
		int counted = Games.Events.count(event);
		open(GameType_activity.class, gameTypeIntent());
		PollFish.surveyCompleted(true, 1);
		TextView message = GameDriver.dialog().findViewById(R.id.textView1);
		assertEquals(app.getString(R.string.stage_unlocked), message.getText().toString());
		GameDriver.dialog().findViewById(R.id.bYes).performClick();
		// A second completed survey shows no dialog and adds no second event, so the unlock
		// happens once.
		PollFish.surveyCompleted(true, 1);
		assertNull(GameDriver.dialog());
		assertEquals(counted + 1, Games.Events.count(event));

		// A fresh screen now lets the complex-only mode through, storing game type 2.
		GameType_activity screen = open(GameType_activity.class, gameTypeIntent());
		assertEquals(Game.class.getName(), click(screen, R.id.llComplexOnly).getComponent().getClassName());
		assertEquals(2, new PreferenceStore(app).getGameType());
	}

	@Test
	public void signInSwapsTheButtonsAndTheLeaderboardsWaitForIt() {
		TrexActivity menu = open(TrexActivity.class, null);
		// Before sign-in the leaderboard button starts nothing and asks to sign in instead.
		assertNull(click(menu, R.id.bLeaderboard));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.sign_in_alert), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Ten milliseconds let the sign-in posted by the positive button finish before the buttons
		// are checked.
		GameDriver.idle(10);
		assertEquals(View.GONE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_out_button).getVisibility());

		GameDriver.idle(600);
		Intent boards = click(menu, R.id.bLeaderboard);
		assertEquals(Games.Leaderboards.ACTION_SHOW_LEADERBOARDS, boards.getAction());

		// Signing out swaps the sign-in and sign-out buttons back.
		click(menu, R.id.sign_out_button);
		assertFalse(menu.isSignedIn());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.sign_out_button).getVisibility());
	}

	@Test
	public void aSurveyCompletedOnTheMainMenuTurnsAdsOff() {
		TrexActivity menu = open(TrexActivity.class, null);
		AdManager ads = AdManager.getInstance(app);
		// Two seconds pass before each ad request. A shown ad moves lastAdClosedTime forward, so
		// comparing it tells whether an ad appeared.
		GameDriver.idle(2000);
		long closed = ads.lastAdClosedTime;
		ads.showAd(null); // an interstitial shows (and the stand-in closes it at once)
		assertTrue(ads.lastAdClosedTime > closed);

		PollFish.surveyCompleted(false, 1);
		assertEquals(View.GONE, menu.findViewById(R.id.adView).getVisibility());
		GameDriver.idle(2000);
		closed = ads.lastAdClosedTime;
		// A one-element array lets the lambda record that the callback ran.
		boolean[] finished = { false };
		ads.showAd(() -> finished[0] = true);
		// With ads off, no ad is shown, since the close time is unchanged, yet the callback still
		// runs so the caller can go on.
		assertEquals(closed, ads.lastAdClosedTime);
		assertTrue(finished[0]);
	}

	@Test
	public void instructionsShowTheHelpAndBackClosesThem() {
		Instructions help = open(Instructions.class, null);
		// The help text is found anywhere in the window's view tree.
		assertTrue(shows(help.getWindow().getDecorView(), app.getString(R.string.help)));
		help.findViewById(R.id.bGoBack).performClick();
		assertTrue(help.isFinishing());
	}
}
