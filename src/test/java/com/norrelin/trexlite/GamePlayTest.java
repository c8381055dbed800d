/*
 * Runs whole games through GameDriver, which picks games, answers the doubling dialog and drags
 * P1's valid cards while the looper advances. It checks the score row each game adds, with the
 * game type's ordinal at index 5, along with the doubling and score dialogs, resuming a saved game
 * from the main menu or by intent, and the end of the last game. That end covers saved history,
 * the first-place image, sound and unlock, the leaderboard submit and its dialog. It also checks
 * that the main menu asks before leaving and that a game opened under another signing certificate
 * kills the process.
 */
package com.norrelin.trexlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 3, 4, 5 and 15: a game is dealt, picked, played and scored; resumed; left; its signature check. */
public class GamePlayTest extends HostTest {
	@Test
	public void eachGameOfP1sKingdomPlaysThroughToItsScoreRow() throws Exception {
		GameDriver d = GameDriver.newGameForP1();
		GameType[] kingdom = { GameType.QUEENS, GameType.KING, GameType.TREX, GameType.COLLECTIONS, GameType.DIAMONDS };
		// Each pass after the first waits for the pick dialog before picking the next game.
		for (int i = 0; i < kingdom.length; i++) {
			if (i > 0) {
				d.awaitPickDialog();
			}
			d.pick(kingdom[i]);
			final int rows = i + 1;
			// One new score row marks the end of each game.
			d.playUntil(() -> d.state.getDeck().getRows().size() == rows, 120);
			assertEquals(kingdom[i].ordinal(), d.state.getDeck().getRows().get(i)[5]);
			assertTrue(d.p1.ruleUsed.get(kingdom[i]));
		}
		// After these five picks, P1 has no unused game left.
		assertFalse(d.p1.hasUnusedRules());
	}

	@Test
	public void aComputerKingdomBidsItsGameAndPlaysIt() throws Exception {
		// A computer seat's game is already chosen and marked used by the time setup returns.
		GameDriver d = GameDriver.newGame(g -> g.state.getCurrentKingdom() != PlayerId.P1);
		PlayerId holder = d.state.getCurrentKingdom();
		GameType game = d.state.getCurrentGame();
		assertTrue(d.state.getPlayer(holder).ruleUsed.get(game));
		d.playUntil(() -> d.state.getDeck().getRows().size() == 1, 120);
		assertEquals(game.ordinal(), d.state.getDeck().getRows().get(0)[5]);
	}

	@Test
	public void doublingDialogShowsTheScoreAndDoublesTheCheckedQueen() {
		// The deal must give P1 the kingdom and the rank-12 card of suit 0, so the doubling dialog
		// has a queen to offer.
		GameDriver d = GameDriver.newGame(g -> g.state.getCurrentKingdom() == PlayerId.P1 && g.p1Holds(12, 0));
		d.pick(GameType.QUEENS);
		ViewGroup cards = GameDriver.doublingCards();
		Dialog doubling = GameDriver.dialog();

		// Button 0 opens the score dialog on top of the doubling dialog.
		GameDriver.doublingButton(cards, 0).performClick();
		Dialog score = d.state.getDeck().dialog;
		assertTrue(score.isShowing());
		ViewGroup names = (ViewGroup) ((ViewGroup) score.findViewById(R.id.tlNames)).getChildAt(0);
		// The first child of the names row is skipped, so child 1 holds P1's name.
		assertEquals(d.game.playerNames[0], ((TextView) names.getChildAt(1)).getText().toString());
		// Cancelling leaves the doubling dialog in place for the rest of the test.
		score.cancel();

		for (int i = 0; i < cards.getChildCount(); i++) {
			// Each toggle's tag is its Card, so only the toggle for that queen is checked.
			Card card = (Card) cards.getChildAt(i).getTag();
			((ToggleButton) cards.getChildAt(i)).setChecked(card.rank == 12 && card.suit == 0);
		}
		GameDriver.doublingButton(cards, 1).performClick();
		assertFalse(doubling.isShowing());
		ArrayList<Card> doubled = d.p1.getDoubledCards();
		assertEquals(1, doubled.size());
		// The doubled queen is turned face up.
		assertTrue(doubled.get(0).rank == 12 && doubled.get(0).suit == 0 && doubled.get(0).faceUp);
		// Looper time lets the doubled card show in the bottom doubling area.
		GameDriver.idle(400);
		ImageView shown = (ImageView) ((ViewGroup) d.game.findViewById(R.id.rlBottomDoubling)).getChildAt(0);
		assertEquals(View.VISIBLE, shown.getVisibility());
	}

	@Test
	public void savedGameResumesFromTheMainMenuWithItsTrickAndPlaysOn() throws Exception {
		// P2's kingdom: P2 leads the first trick, so P1 plays it fourth, after P2, P3 and P4.
		GameDriver d = GameDriver.newGame(g -> g.state.getCurrentKingdom() == PlayerId.P2
				&& g.state.getCurrentGame() != GameType.TREX);
		GameType game = d.state.getCurrentGame();
		// With P2 leading, three cards on the table and P1 busy means P1 is about to play fourth.
		d.playUntil(() -> d.state.getProgressCards().size() == 3 && d.p1.isBusy(), 60);
		String trick = d.state.getProgressCards().toString();
		int held = d.p1.getHandSize();
		// Destroying the screen mid-trick must leave a game that the main menu can resume.
		d.controller.pause().stop().destroy();

		TrexActivity menu = open(TrexActivity.class, null);
		Button resume = menu.findViewById(R.id.bResumeGame);
		assertTrue(resume.isEnabled());
		resume.performClick();
		// The resume click starts Game, and that same intent builds the new screen.
		Intent next = shadowOf(menu).getNextStartedActivity();
		GameDriver r = new GameDriver(Robolectric.buildActivity(Game.class, next).setup());
		assertEquals(game, r.state.getCurrentGame());
		assertEquals(trick, r.state.getProgressCards().toString());
		assertEquals(held, r.p1.getHandSize());
		// P2, P3 and P4 played the trick so far: each seat shows its card.
		int[] seats = { R.id.cardPlayer2, R.id.cardPlayer3, R.id.cardPlayer4 };
		// The trick's cards are in play order, so index i belongs to seat P2+i.
		for (int i = 0; i < 3; i++) {
			View seat = r.game.findViewById(seats[i]);
			Card card = r.state.getProgressCards().get(i);
			assertEquals(View.VISIBLE, seat.getVisibility());
			// Each seat's card background is the drawable named by the suit code followed by the
			// rank.
			assertEquals(app.getResources().getIdentifier(card.getSuitCode() + card.rank, "drawable", app.getPackageName()),
					shadowOf(seat.getBackground()).getCreatedFromResId());
		}
		r.playUntil(() -> r.state.getDeck().getRows().size() == 1, 120);
		assertEquals(game.ordinal(), r.state.getDeck().getRows().get(0)[5]);
		// Left while the taken-card counts show: the closed screen deals no next round.
		String left = RoundState.extractCards(r.p1.getHand()).toString();
		r.controller.pause().stop().destroy();
		// Three seconds of looper time is enough that a pending deal would have run, yet the hand
		// is unchanged.
		GameDriver.idle(3000);
		assertEquals(left, RoundState.extractCards(r.p1.getHand()).toString());
	}

	@Test
	public void gameLeftBeforeItsFirstCardResumesWithThePickOfItsGame() throws Exception {
		GameDriver d = GameDriver.newGameForP1();
		// The hand is taken before the pick, since it must come back unchanged.
		String hand = RoundState.extractCards(d.p1.getHand()).toString();
		d.pick(GameType.COLLECTIONS);
		GameDriver.idle(600);
		d.controller.pause().stop().destroy();

		// A resume intent opens the saved game straight away, without the main menu.
		GameDriver r = new GameDriver(Robolectric.buildActivity(Game.class, GameDriver.intent(true)).setup());
		assertEquals(hand, RoundState.extractCards(r.p1.getHand()).toString());
		assertEquals(View.VISIBLE, GameDriver.dialog().findViewById(R.id.bCollection).getVisibility());
		r.pick(GameType.COLLECTIONS);
		assertEquals(GameType.COLLECTIONS, r.state.getCurrentGame());
		// No row yet: the picked game has not been played.
		assertTrue(r.state.getDeck().getRows().isEmpty());
	}

	@Test
	public void lastGameRanksP1SavesTheScoreSubmitsItAndAFirstPlaceUnlocks() throws Exception {
		GameDriver d = GameDriver.newGameForP1();
		d.game.beginSignIn();
		// COMPLEX is played first so that TREX can be the last game.
		d.pick(GameType.COMPLEX);
		d.playUntil(() -> d.state.getDeck().getRows().size() == 1, 120);
		assertEquals(GameType.COMPLEX.ordinal(), d.state.getDeck().getRows().get(0)[5]);
		// The other seats have played their kingdoms already, and P1 leads by far: TREX is the
		// last game.
		for (PlayerId seat : new PlayerId[] { PlayerId.P2, PlayerId.P3, PlayerId.P4 }) {
			d.state.getPlayer(seat).ruleUsed.replaceAll((game, used) -> true);
		}
		// The added row stands for a game already played, so three rows are expected at the end.
		d.state.getDeck().getRows().add(new int[] { 1, 5000, 0, 0, 0, GameType.KING.ordinal() });
		d.awaitPickDialog();
		d.pick(GameType.TREX);
		// The store reads the saved score history, which gets its entry only once the last game
		// ends.
		ScoreHistoryStore history = new ScoreHistoryStore(d.game);
		d.playUntil(() -> history.load().size() == 1, 120);

		int[] totals = d.state.getDeck().getTotals();
		assertEquals(3, d.state.getDeck().getRows().size());
		// The saved entry holds P1's total and name in seat 0.
		assertEquals(totals[0], history.load().get(0).scores[0]);
		assertEquals(d.game.playerNames[0], history.load().get(0).names[0]);
		ImageView ranking = d.game.findViewById(R.id.ivRanking);
		assertEquals(R.drawable.firstplace, shadowOf(ranking.getDrawable()).getCreatedFromResId());
		assertTrue(Sounds.played(d.game, R.raw.first_place));
		// The leaderboard received P1's total exactly once, as a long.
		assertEquals(Arrays.asList((long) totals[0]),
				com.google.android.gms.games.c.l.submitted(app.getString(R.string.leaderboard_full_complex)));
		assertEquals("Score submitted Successfully", ShadowToast.getTextOfLatestToast());
		// A first place sets the stage lock flag in the shared preferences.
		assertTrue(app.getSharedPreferences(GameConstants.PREFS_NAME, 0).getBoolean(GameConstants.STAGE_LOCK_KEY, false));
		assertEquals(1, Games.Events.count(app.getString(R.string.play_services_win_event)));

		// A submit result that has no report for the week names the all-time one's score.
		d.game.scoreCallback.a(new com.google.android.gms.games.a.m.d(new Status(0, "OK"), new com.google.android.gms.games.a.n(
				new com.google.android.gms.games.a.n.a_2[] { null, null, new com.google.android.gms.games.a.n.a_2(totals[0], true) })));
		// With no weekly report, the dialog names the all-time score.
		assertEquals("New all-time high score: " + totals[0] + "!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void p1sDraggedCardFollowsTheFinger() throws Exception {
		GameDriver d = GameDriver.newGameForP1();
		d.pick(GameType.KING);
		d.playUntil(() -> d.state.getCurrentPlayer() == PlayerId.P1 && d.p1.isBusy(), 30);
		View view = d.viewOf(d.p1.computeValidCards().get(0));
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		d.touch(MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
		// The finger moves up half the card's height and then the full height.
		d.touch(MotionEvent.ACTION_MOVE, at[0] + 1, at[1] + 1 - view.getHeight() / 2);
		d.touch(MotionEvent.ACTION_MOVE, at[0] + 1, at[1] + 1 - view.getHeight());

		// The last move's animation ends with the card where the finger is, not back by the step.
		Animation move = view.getAnimation();
		// Starting the animation at 0 lets its state be read at its full duration.
		move.initialize(0, 0, 0, 0);
		move.setStartTime(0);
		Transformation end = new Transformation();
		move.getTransformation(move.getDuration(), end);
		float[] matrix = new float[9];
		end.getMatrix().getValues(matrix);
		// The press point sits one pixel inside the view, so a finger a full height above it means
		// a shift of 1 − height from the view's top.
		assertEquals(1 - view.getHeight(), matrix[Matrix.MTRANS_Y], 0.5f);
	}

	@Test
	public void mainMenuAsksBeforeLeavingTheGame() {
		GameDriver d = GameDriver.newGameForP1();
		// Looper time passes the click debounce before the menu is pressed.
		GameDriver.idle(600);
		d.game.findViewById(R.id.tvMainMenu).performClick();
		Dialog quit = GameDriver.dialog();
		quit.findViewById(R.id.bNo).performClick();
		assertFalse(quit.isShowing());
		// Answering No keeps the game running.
		assertFalse(d.game.isFinishing());

		GameDriver.idle(600);
		d.game.findViewById(R.id.tvMainMenu).performClick();
		GameDriver.dialog().findViewById(R.id.bYes).performClick();
		// Answering Yes finishes the screen.
		assertTrue(d.game.isFinishing());
	}

	@Test
	public void aGameSignedWithAnotherCertificateEndsTheProcess() {
		GameDriver.newGame(d -> true);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		sign("00ff00ff");
		GameDriver.newGame(d -> true);
		// The first game under the current certificate leaves the process alive; after sign
		// switches the certificate, opening a game kills it.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
