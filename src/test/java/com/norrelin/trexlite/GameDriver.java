package com.norrelin.trexlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Plays Game as a user does: opens it by intent, picks a game in the pick dialog, answers the
 * doubling dialog, and drags one of P1's valid cards whenever the game loop waits for P1.
 */
class GameDriver {
	final ActivityController<Game> controller;
	final Game game;
	final GameController state;
	final PlayerHand p1;

	/** The game screens a test opened, closed after it so that their game loops end. */
	static final List<GameDriver> opened = new ArrayList<>();

	GameDriver(ActivityController<Game> controller) {
		// Registered before any test code can fail, so the screen is still closed after the test.
		opened.add(this);
		this.controller = controller;
		game = controller.get();
		state = game.getGameController();
		p1 = state.getPlayer(PlayerId.P1);
	}

	static Intent intent(boolean resume) {
		// resume chooses between a new game and the saved one.
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Game.class)
				.putExtra("Allowed", true).putExtra("ResumeGame", resume);
	}

	/** A new game whose first kingdom (a random seat) is P1's, as the pick dialog shows. */
	static GameDriver newGameForP1() {
		return newGame(d -> d.state.getCurrentKingdom() == PlayerId.P1);
	}

	/** Opens new games until the deal fits. */
	static GameDriver newGame(Predicate<GameDriver> fits) {
		// At most 80 deals. Each one that does not fit is closed so its game loop ends.
		for (int attempt = 0; attempt < 80; attempt++) {
			GameDriver driver = new GameDriver(Robolectric.buildActivity(Game.class, intent(false)).setup());
			if (fits.test(driver)) {
				return driver;
			}
			driver.close();
		}
		throw new AssertionError("no deal fitted");
	}

	/**
	 * Closes the screen, which ends its game loop and drops what the app posted for it: the start
	 * of a seat's game loop or the next round.
	 */
	void close() {
		// A test may have destroyed the screen already. It is not taken through the lifecycle
		// twice.
		if (!game.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	boolean p1Holds(int rank, int suit) {
		// indexOfCard answers NO_CARD when the pile lacks the card.
		return new CardPile(RoundState.extractCards(p1.getHand())).indexOfCard(rank, suit) != GameConstants.NO_CARD;
	}

	static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed. Only a showing one counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static void idle(long millis) {
		// Moves the main looper's clock, running what was posted for that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Clicks the pick dialog's image for the game, again after a reshuffle (a TREX call meeting three 2s). */
	void pick(GameType type) {
		// Any type not named here maps to the complex image.
		int id = type == GameType.QUEENS ? R.id.bQueens : type == GameType.KING ? R.id.bKing
				: type == GameType.TREX ? R.id.bTrex : type == GameType.COLLECTIONS ? R.id.bCollection
				: type == GameType.DIAMONDS ? R.id.bDiamonds : R.id.bComplex;
		// dialog() is read again on each pass, since a reshuffle shows a new pick dialog. At most
		// 20 tries.
		for (int tries = 0; tries < 20 && dialog() != null && dialog().findViewById(id) != null; tries++) {
			idle(600); // past the click debounce
			dialog().findViewById(id).performClick();
		}
	}

	/** Plays on until done holds, for at most the given real time. */
	void playUntil(Callable<Boolean> done, long seconds) throws Exception {
		// Real time, unlike the looper time that idle moves.
		long end = System.currentTimeMillis() + seconds * 1000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				// The state map in the message shows where the game stood.
				throw new AssertionError("game did not get there in " + seconds + " s: " + state.buildStateMap(""));
			}
			// Right after the goal was checked, so a test can stop at P1's turn with the card in hand.
			if (state.getCurrentPlayer() == PlayerId.P1 && p1.isBusy()) {
				ArrayList<Card> valid = p1.computeValidCards();
				// Nothing valid to drag yet, so the loop goes round again.
				if (valid != null && !valid.isEmpty()) {
					drag(valid.get(0));
				}
			}
			// A device draws frames all along; here a card animation that started before the window
			// was first drawn would otherwise wait for a frame forever.
			game.getWindow().getDecorView().invalidate();
			idle(50);
			// Runs after idling, so a doubling dialog that showed meanwhile is answered in the
			// same pass.
			answerDoubling();
			// A short real pause gives other threads time between passes.
			Thread.sleep(5);
		}
	}

	/** The doubling dialog: P1 doubles nothing and presses OK. */
	private void answerDoubling() {
		ViewGroup cards = doublingCards();
		if (cards != null) {
			doublingButton(cards, 1).performClick();
		}
	}

	/** The doubling dialog's row of card toggles, while it shows. */
	static ViewGroup doublingCards() {
		Dialog dialog = dialog();
		// The content view's first child is the dialog's layout, and the card row is its first
		// child.
		View root = dialog == null ? null : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Any other dialog, such as the pick dialog, yields null here.
		if (!(root instanceof ViewGroup) || !(((ViewGroup) root).getChildAt(0) instanceof ViewGroup)) {
			return null;
		}
		ViewGroup cards = (ViewGroup) ((ViewGroup) root).getChildAt(0);
		// Only a row that starts with a toggle is the doubling row.
		return cards.getChildAt(0) instanceof ToggleButton ? cards : null;
	}

	/** The doubling dialog's buttons: 0 Show Score, 1 OK. */
	static Button doublingButton(ViewGroup cards, int index) {
		// The button row is the second child of the card row's parent.
		return (Button) ((ViewGroup) ((ViewGroup) cards.getParent()).getChildAt(1)).getChildAt(index);
	}

	/** Waits (looper time) for the pick dialog to show again. */
	void awaitPickDialog() throws Exception {
		// Only the pick dialog has bKing.
		playUntil(() -> dialog() != null && dialog().findViewById(R.id.bKing) != null, 30);
	}

	/** Drags P1's card from its place up towards the table. */
	void drag(Card card) {
		View view = viewOf(card);
		if (view != null) {
			int[] at = new int[2];
			view.getLocationOnScreen(at);
			// One pixel inside the card's top-left corner, so the touch lands on it.
			float x = at[0] + 1, y = at[1] + 1;
			touch(MotionEvent.ACTION_DOWN, x, y);
			// Up one card height, then two, towards the table.
			touch(MotionEvent.ACTION_MOVE, x, y - view.getHeight());
			touch(MotionEvent.ACTION_UP, x, y - 2 * view.getHeight());
		}
	}

	/** The view of P1's card, or null. */
	View viewOf(Card card) {
		// Matched by rank and suit.
		for (int i = 0; i < p1.getHandSize(); i++) {
			TableHolder holder = p1.getCardAt(i);
			if (holder.getTableInfo().rank == card.rank && holder.getTableInfo().suit == card.suit) {
				return holder.getTableImage();
			}
		}
		return null;
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The event goes straight to the activity's onTouchEvent, with down time equal to event
		// time.
		game.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
