/*
 * Drives the settings, table-colour, score-history screens and the music and card sounds under
 * Robolectric. answer presses a button of the latest alert dialog and lets ten milliseconds pass
 * so its handler finishes. Clock steps through GameDriver.idle carry the click debounce, the
 * delayed music pause between screens and the end of each one-second track that HostMediaPlayer
 * gives every sound. music reads the application's current player through reflection.
 */
package com.norrelin.trexlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;

/** Jobs 6, 7, 8 and 10: settings, the table colour picker, the score history, music and sounds. */
public class ScreensTest extends HostTest {
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		GameDriver.idle(10);
	}

	@Test
	public void settingsAreSavedOnlyAfterConfirmingWhichDropsTheSavedGame() throws Exception {
		// An empty GameState file is enough for a saved game to exist, which confirming the
		// settings must remove.
		app.openFileOutput("GameState", 0).close();
		Settings settings = open(Settings.class, null);
		assertEquals("Player1", ((EditText) settings.findViewById(R.id.etPlayerName)).getText().toString());
		assertTrue(((ToggleButton) settings.findViewById(R.id.tbMusic)).isChecked());
		// The seek bar shows 50 for the default speed of 1.0; setting it to 75 later saves 1.5.
		assertEquals(50, ((SeekBar) settings.findViewById(R.id.sbCardSpeed)).getProgress());

		((EditText) settings.findViewById(R.id.etPlayerName)).setText("Lina");
		((ToggleButton) settings.findViewById(R.id.tbSound)).setChecked(false);
		((ToggleButton) settings.findViewById(R.id.tbDoubling)).setChecked(false);
		((SeekBar) settings.findViewById(R.id.sbCardSpeed)).setProgress(75);
		settings.findViewById(R.id.bPlayersDone).performClick();
		// Declining the confirmation keeps the old settings and the saved game.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Player1", new PreferenceStore(app).getPlayerName());
		assertTrue(new GameSaver(settings, null).hasSavedGame());

		// The second Done press needs the click debounce to pass first.
		GameDriver.idle(600);
		settings.findViewById(R.id.bPlayersDone).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		PreferenceStore saved = new PreferenceStore(app);
		assertEquals("Lina", saved.getPlayerName());
		assertFalse(saved.isSoundOn());
		assertFalse(saved.isDoubling());
		// Music was left untouched, so it stays on while the changed fields are saved.
		assertTrue(saved.isMusicOn());
		assertEquals(1.5f, saved.getCardSpeed(), 0.001f);
		assertFalse(new GameSaver(settings, null).hasSavedGame());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void theTableOffersTheFullVersionWhoseBuyNowOpensTheStore() {
		Settings settings = open(Settings.class, null);
		settings.findViewById(R.id.ivTable).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Full version"));
		// The negative button of the full-version dialog opens a "market" VIEW intent.
		answer(AlertDialog.BUTTON_NEGATIVE);
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
	}

	@Test
	public void tableColourArrowsCycleAndDoneReturnsTheCarpet() {
		Background_activity picker = open(Background_activity.class, null);
		// The colours wrap both ways. Left from green, then right twice, ends on BLUE, with a
		// debounce wait after each press.
		picker.findViewById(R.id.ivLeftArrow).performClick(); // from green round to the last colour
		GameDriver.idle(600);
		picker.findViewById(R.id.ivRightArrow).performClick(); // and back to green
		GameDriver.idle(600);
		picker.findViewById(R.id.ivRightArrow).performClick();
		GameDriver.idle(600);
		picker.findViewById(R.id.bDone).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(GameConstants.CardColor.BLUE.ordinal(), shadowOf(picker).getResultIntent().getIntExtra("Carpet", -1));
		assertEquals(R.drawable.table_blue, shadowOf(picker.findViewById(R.id.rlRoot).getBackground()).getCreatedFromResId());
	}

	@Test
	public void scoreHistoryListsEachResultWithThePlaceAndClearEmptiesIt() {
		// All four scores are negative, and the first seat's -100 is second best after -50, so its
		// row shows the second-place image.
		ScoreRecord second = new ScoreRecord();
		second.names = new String[] { "Lina", "Karim", "Nadia", "Tarek" };
		second.scores = new int[] { -100, -50, -200, -300 };
		ScoreHistoryActivity history = open(ScoreHistoryActivity.class, null);
		// The record is saved after the first opening, so the screen is opened again to list it.
		new ScoreHistoryStore(history).save(second);
		history = open(ScoreHistoryActivity.class, null);

		ListView list = history.findViewById(R.id.lvScoreHistory);
		// populateItems lays out the adapter's rows so the first row's views can be read.
		shadowOf(list).populateItems();
		assertEquals(1, list.getChildCount());
		ImageView place = list.getChildAt(0).findViewById(R.id.ivMainImage);
		assertEquals(R.drawable.secondplace, shadowOf(place.getDrawable()).getCreatedFromResId());
		assertEquals("Lina", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) list.getChildAt(0)
				.findViewById(R.id.tlScore)).getChildAt(0)).getChildAt(0)).getText().toString());

		history.findViewById(R.id.bClear).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new ScoreHistoryStore(history).load().size());
	}

	private MediaPlayer music() throws Exception {
		// The player is a private field of the application, so reflection reads it; the value is
		// null when no player exists.
		Field player = MyApplication.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		return (MediaPlayer) player.get(app);
	}

	@Test
	public void musicPlaysAcrossScreensAlternatesTracksAndFollowsTheSetting() throws Exception {
		ActivityController<TrexActivity> menu = Robolectric.buildActivity(TrexActivity.class).setup();
		assertTrue(music().isPlaying());
		// Leaving for another screen pauses only if that screen doesn't resume it within 500 ms.
		menu.pause();
		ActivityController<Instructions> help = Robolectric.buildActivity(Instructions.class).setup();
		GameDriver.idle(400);
		assertTrue(music().isPlaying());

		MediaPlayer first = music();
		DataSource firstTrack = shadowOf(first).getDataSource();
		// The one-second track ends, and a new player starts the other track. One more second
		// returns to the first track, so two tracks alternate.
		GameDriver.idle(1000); // the one-second track ends
		assertNotSame(first, music());
		assertTrue(music().isPlaying());
		DataSource secondTrack = shadowOf(music()).getDataSource();
		assertNotEquals(firstTrack, secondTrack);
		GameDriver.idle(1000);
		assertEquals(firstTrack, shadowOf(music()).getDataSource());

		// With no screen resuming, the music is paused after 600 ms. With the setting off,
		// resuming the menu does not restart it.
		help.pause();
		GameDriver.idle(600);
		assertFalse(music().isPlaying());
		app.getSharedPreferences(Settings.prefsName, 0).edit().putBoolean("Music", false).commit();
		menu.resume();
		assertFalse(music().isPlaying());

		// When the host can open neither track, the next one and its retry fail: the screens go on without music.
		app.getSharedPreferences(Settings.prefsName, 0).edit().putBoolean("Music", true).commit();
		menu.pause();
		menu.resume();
		// Both tracks fail to open, so the next track and its retry fail and the player is left
		// null. Later resumes keep it null without failing.
		ShadowMediaPlayer.addException(firstTrack, new IOException("no media"));
		ShadowMediaPlayer.addException(secondTrack, new IOException("no media"));
		GameDriver.idle(2000);
		assertNull(music());
		menu.pause();
		GameDriver.idle(600);
		menu.resume();
		assertNull(music());
	}

	@Test
	public void cardSoundsFollowTheSoundSetting() throws Exception {
		// The sound setting is written before each game is made. Only the game made with sound on
		// plays the card-thrown clip.
		app.getSharedPreferences(Settings.prefsName, 0).edit().putBoolean("Sound", false).commit();
		Game quiet = GameDriver.newGame(d -> true).game;
		quiet.playSound(SoundPlayer.SOUND_CARD_THROWN);
		assertFalse(Sounds.played(quiet, R.raw.card_thrown));
		app.getSharedPreferences(Settings.prefsName, 0).edit().putBoolean("Sound", true).commit();
		Game loud = GameDriver.newGame(d -> true).game;
		loud.playSound(SoundPlayer.SOUND_CARD_THROWN);
		assertTrue(Sounds.played(loud, R.raw.card_thrown));
	}
}
