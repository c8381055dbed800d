/*
 * Runs one table of a four-seat trick game on screen. It deals a shuffled 52-card deck into four
 * sorted hands, asks the kingdom holder which game to play, and shows passes, doubled cards,
 * per-rule counts and the final ranking. onCreate either resumes a saved game or picks a random
 * starting seat and calls startRound. startRound saves the game, then opens the pick dialog for
 * player1 or passes the choice to GameController. After the ranking, the player's total goes to a
 * leaderboard when signed in; otherwise a sign-in prompt appears, and a submit result lands in
 * ScoreCallback.
 */
package com.norrelin.trexlite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Holds the views, settings and four PlayerHand objects of one table, along with the dialogs it
 * opens (pick, main menu, sign-in alert, progress), so that lifecycle methods and callbacks can
 * dismiss them.
 */
public class Game extends BaseActivity {
	/**
	 * Request codes handed to showGameDialog: 1 builds the full-screen pick dialog and 2 the quit
	 * confirmation; any other code shows nothing.
	 */
	private static final int DIALOG_PICK_GAME = 1;
	private static final int DIALOG_MAIN_MENU = 2;
	@SuppressWarnings("unused")
	private static final int DIALOG_EXTRA = 3;
	/**
	 * Tint for tvGameChosen; showGameLabel picks the entry at the chosen game's ordinal.
	 */
	private static final int[] gameTypeColors = { Color.BLUE, Color.CYAN, Color.RED, Color.YELLOW, Color.GREEN, Color.BLACK };
	// Ui stuff
	private ImageView bComplex;
	private ImageView bCollection;
	private ImageView bTrex;
	private ImageView bDiamonds;
	private ImageView bQueens;
	private ImageView bKing;
	private TextView tvKing;
	private TextView tvQueens;
	private TextView tvDiamonds;
	private TextView tvGameChosen;
	private TextView tvComplex;
	private TextView tvTrex;
	private TextView tvCollections;
	/**
	 * Created in onCreate on the main thread, so the delayed hide runnables posted by
	 * showPassLabel and showEatCounts run on that thread's looper.
	 */
	private Handler handler;
	/**
	 * Index 0 is the local player's name from preferences; indices 1 to 3 are read from the
	 * layout's seat labels in onCreate.
	 */
	public String[] playerNames;
	private boolean musicEnabled;
	private boolean soundEnabled;
	private boolean autoPlay;
	private SoundPlayer soundPlayer;
	/**
	 * Read from preferences in applySettings; getInverseCardSpeed turns it into 2 minus this
	 * value.
	 */
	private float cardSpeed;
	private RelativeLayout mainLayout;
	private PreferenceStore preferences;
	private boolean busy;
	/**
	 * Shared by postScore, the sign-in callbacks and ScoreCallback, each of which dismisses it
	 * only when it exists and is showing; onSignInSucceeded treats a showing dialog as a pending
	 * submit.
	 */
	private ProgressDialog progressDialog;
	/**
	 * When true, declining the sign-in prompt or finishing a submission shows an ad through
	 * AdManager.
	 */
	private boolean promptSignIn = true;
	/**
	 * player1 is the bottom seat and is the only hand driven by touch; player2 to player4 sit
	 * right, top and left, in that order.
	 */
	private PlayerHand player1;
	private PlayerHand player2;
	private PlayerHand player3;
	private PlayerHand player4;
	private GameController gameController;
	/**
	 * Last dealt deck; after dealCards its order is sorted within each 13-card block.
	 */
	private ArrayList<Card> deck;
	private MotionEventHandler touchHandler;
	/**
	 * Most recent pick dialog; onStop and the six game buttons dismiss it.
	 */
	private Dialog gameDialog;
	private RelativeLayout trexGroup;
	private RelativeLayout notTrexGroup;
	private RelativeLayout bottomDoublingLayout;
	private RelativeLayout rightDoublingLayout;
	private RelativeLayout topDoublingLayout;
	private RelativeLayout leftDoublingLayout;
	private TextView leftPass;
	private TextView rightPass;
	private TextView bottomPass;
	private TextView topPass;
	private TextView textTopEats;
	private TextView textRightEats;
	private TextView textBottomEats;
	private TextView textLeftEats;
	private final String logTag = "Game";
	/**
	 * One instance is reused for every leaderboard submission made in postScore.
	 */
	ScoreCallback scoreCallback = new ScoreCallback();

	/**
	 * The pick dialog is dismissed only when the activity is not finishing. P1's doubling dialog
	 * is dismissed and the game loop is cancelled before the superclass call.
	 */
	@Override
	protected void onStop() {
		if(gameDialog!=null&&(!isFinishing())){
			gameDialog.dismiss();
		}
		player1.dismissDoublingDialog();
		gameController.cancelLoop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		// While the controller reports dealing (startRound sets it true), leaving the screen ends
		// the activity instead of keeping it paused; super.onPause runs first on both branches.
		if(gameController.isDealing()){
			super.onPause();
			finish();
		}else{
			super.onPause();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		handler = new Handler();
		preferences = new PreferenceStore(this);
		// Suit views are looked up once and shared by the touch handler and all four hands.
		ImageView[][] cardTypeViews = findSuitViews();
		// playerNames and mainLayout must exist before applySettings, which writes playerNames[0]
		// and sets the table background.
		playerNames = new String[4];
		mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
		applySettings();
		busy = false;
		TextView tvLabel = (TextView) findViewById(R.id.tvPlayer2);
		playerNames[1] = tvLabel.getText().toString();
		tvLabel = (TextView) findViewById(R.id.tvPlayer3);
		playerNames[2] = tvLabel.getText().toString();
		tvLabel = (TextView) findViewById(R.id.tvPlayer4);
		playerNames[3] = tvLabel.getText().toString();
		// The controller is built before the touch handler and the hands because each of them
		// takes it in its constructor.
		gameController = new GameController(this);
		gameController.setAutoPlay(autoPlay);
		touchHandler = new MotionEventHandler(this, gameController);
		ImageView cardView = (ImageView) findViewById(R.id.cardPlayer1);
		touchHandler.setCardViews(cardView, cardTypeViews);
		setTitle("");
		setTitleColor(Color.RED);
		soundPlayer = new SoundPlayer(this);
		player1 = new PlayerHand(this, gameController, PlayerId.P1);
		player1.bindViews((ImageView) findViewById(R.id.cardPlayer1), cardTypeViews);
		player2 = new PlayerHand(this, gameController, PlayerId.P2);
		player2.bindViews((ImageView) findViewById(R.id.cardPlayer2), cardTypeViews);
		player3 = new PlayerHand(this, gameController, PlayerId.P3);
		player3.bindViews((ImageView) findViewById(R.id.cardPlayer3), cardTypeViews);
		player4 = new PlayerHand(this, gameController, PlayerId.P4);
		player4.bindViews((ImageView) findViewById(R.id.cardPlayer4), cardTypeViews);
		Logger.clear();
		// Runs after applySettings, so player1's label shows the name read from preferences.
		bindViews();
		// When no resume was requested, or the restore failed, the stored save is deleted and a
		// fresh game starts.
		if (!tryResumeGame()) {
			new GameSaver(this, gameController).deleteSave();
			// applySettings may already have called finish() because the Allowed extra was
			// missing; no round is dealt in that case.
			if (!this.isFinishing()) {
				Random rand = new Random();
				// nextInt(4) gives 0 to 3, mapped through PlayerId.values(), so the first seat to
				// play and the first kingdom holder are the same random seat.
				int startingPlayer = rand.nextInt(4);
				gameController.setCurrentPlayer(PlayerId.values()[startingPlayer]);
				gameController.setCurrentKingdom(PlayerId.values()[startingPlayer]);
				startRound(false);
			}
		}
	}

	/**
	 * Returns true only when the intent asked for a resume and GameSaver.restore returned a state,
	 * after which the controller continues from state.finished. A null state shows a toast, is
	 * reported through MyApplication.logCrash and returns false, so onCreate starts a new game.
	 */
	public boolean tryResumeGame() {
		boolean shouldResume = getIntent().getBooleanExtra("ResumeGame", false);
		GameState state;
		if (shouldResume) {
			GameSaver gameSaver = new GameSaver(this, gameController);
			state = gameSaver.restore();
			if (state == null) {
				Toast.makeText(this, "Couldn't resume game, starting new one", Toast.LENGTH_SHORT).show();
				MyApplication.logCrash(null);
				shouldResume = false;
			} else {
				gameController.resumeGame(state.finished);
				shouldResume = true;
			}
		}
		return shouldResume;
	}

	private void applySettings() {
		// Without the Allowed extra set to true the activity is finished, but the settings below
		// are still read and applied.
		boolean allowed = getIntent().getBooleanExtra("Allowed", false);
		if (!allowed) {
			finish();
		}
		cardSpeed = 1f;
		playerNames[0] = preferences.getPlayerName();
		musicEnabled = preferences.isMusicOn();
		soundEnabled = preferences.isSoundOn();
		autoPlay = preferences.isAutoPlay();
		cardSpeed = preferences.getCardSpeed();
		// The carpet index picks a table drawable through Settings.getTableResource, and that
		// drawable is decoded at reduced size before it becomes the background.
		int table = preferences.getCarpet();
		Bitmap table_bitmap = loadScaledBitmap(Settings.getTableResource(table));
		BitmapDrawable backg = new BitmapDrawable(getResources(), table_bitmap);
		mainLayout.setBackgroundDrawable(backg);
	}

	/**
	 * Decodes a drawable at a power-of-two sample size so that both halved dimensions stay at or
	 * above 150 px. Example: 1200x800 passes at scale 1 (600x400) and scale 2 (300x200), then
	 * fails at scale 4 (150x100), so it decodes at 4, giving about 300x200. A zero bounds result
	 * stops the loop at scale 1.
	 */
	private Bitmap loadScaledBitmap(int tableResource) {
		Bitmap bitMap = null;
		BitmapFactory.Options bmfOptions = null;
		int scale;
		try {
			bmfOptions = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight, without allocating pixels.
			bmfOptions.inJustDecodeBounds = true;
			scale = 1;
			BitmapFactory.decodeResource(getResources(), tableResource, bmfOptions);
			while (true) {
				if (((bmfOptions.outWidth / scale / 2) < 150)
						|| ((bmfOptions.outHeight / scale / 2) < 150)) {
					break;
				}
				scale *= 2;
			}
			// A fresh Options object resets inJustDecodeBounds, so the second decode returns a
			// real bitmap.
			bmfOptions = new BitmapFactory.Options();
			bmfOptions.inSampleSize = scale;
			bitMap = BitmapFactory.decodeResource(getResources(), tableResource, bmfOptions);
		} catch (Exception ex) {
			// On any exception the drawable is decoded at full size.
			bitMap = BitmapFactory.decodeResource(getResources(), tableResource);
		}
		return bitMap;
	}

	/**
	 * Builds a new 52-card list, shuffles it with Collections.shuffle's default random source,
	 * logs it, then hands it to dealCards, which sorts and deals it.
	 */
	private void shuffleAndDeal() {
		deck = createDeck();
		Collections.shuffle(deck);
		RoundState.dumpCardList(false, logTag, deck);
		dealCards(deck);
	}

	/**
	 * Example: a card speed of 1.5 gives 0.5, a speed of 0.5 gives 1.5, and a speed of 1 gives 1.
	 */
	public float getInverseCardSpeed() {
		return 2.0f - cardSpeed;
	}

	/**
	 * Suit 0 to 3 is the outer loop and rank 2 to 14 the inner one, so the list holds 13 ranks of
	 * suit 0, then of suit 1, and so on, for 52 cards.
	 */
	private ArrayList<Card> createDeck() {
		ArrayList<Card> temp = new ArrayList<Card>();
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 13; i++) {
				temp.add(new Card(i + 2, j));
			}
		}
		return temp;
	}

	/**
	 * Sorts the list in place within each 13-position block only: positions 0-12, 13-25, 26-38 and
	 * 39-51 are each ordered by suit, then rank, and no card crosses a block. Each seat therefore
	 * keeps the cards the shuffle gave it, now in order. The same list object is returned.
	 */
	private ArrayList<Card> sortDeck(ArrayList<Card> deck) {
		for (int i = 0; i < 4; i++) {
			for (int j = i * 13; j < (i * 13) + 13; j++) {
				for (int k = j + 1; k < (i * 13) + 13; k++) {
					// Swaps a later card k into place j when k has the lower suit, or the same
					// suit and lower rank; for example, (suit 1, rank 5) before (suit 0, rank 9)
					// is swapped.
					if ((deck.get(k).rank < deck.get(j).rank && deck.get(k).suit == deck.get(j).suit)
							|| (deck.get(k).suit < deck.get(j).suit)) {
						Collections.swap(deck, j, k);
					}
				}
			}
		}
		return deck;
	}

	/**
	 * Resets all four hands, sorts each block, then deals by position: 0-12 go to player1 in the
	 * bottom layout (the only hand given the true flag), 13-25 to player2 on the right, 26-38 to
	 * player3 at the top and 39-51 to player4 on the left. Each layout needs at least 13 ImageView
	 * children, matched to cards by index.
	 */
	private void dealCards(ArrayList<Card> cards) {
		RelativeLayout right = (RelativeLayout) findViewById(R.id.relativeLayoutRight);
		RelativeLayout left = (RelativeLayout) findViewById(R.id.relativeLayoutLeft);
		RelativeLayout top = (RelativeLayout) findViewById(R.id.relativeLayoutTop);
		RelativeLayout bottom = (RelativeLayout) findViewById(R.id.relativeLayoutBottom);
		player1.reset();
		player2.reset();
		player3.reset();
		player4.reset();
		ArrayList<Card> cardList = sortDeck(cards);
		RoundState.dumpCardList(false, logTag, cardList);
		for (int i = 0; i < 13; i++) {
			ImageView card1 = (ImageView) bottom.getChildAt(i);
			player1.addCardView(card1, cardList.get(i), true);
			ImageView card2 = (ImageView) right.getChildAt(i);
			player2.addCardView(card2, cardList.get(i + 13), false);
			ImageView card3 = (ImageView) top.getChildAt(i);
			player3.addCardView(card3, cardList.get(i + 26), false);
			ImageView card4 = (ImageView) left.getChildAt(i);
			player4.addCardView(card4, cardList.get(i + 39), false);
		}
		// Records the dealt hands as crash custom data once all four hands are filled.
		MyApplication.putCrashCustomData(buildInitialHands());
	}

	/**
	 * Makes a card view square at one tenth of the screen width and rescales its left margin. The
	 * old margin is divided by 20 dp in pixels using integer division: width 1080 and density 3
	 * give SWIDTH 60, so a 120 px margin gives 120/60 = 2 and 1080 * 2 * 0.04 = 86 px, while a
	 * margin under 60 px becomes 0.
	 */
	private void scaleCardView(ImageView card) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int SWIDTH = (int) (dm.density * 20);
		int desiredWidth = widthPixels / 10;
		// Nothing is changed when the display reports a zero width.
		if (widthPixels != 0) {
			card.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) card.getLayoutParams();
			cardParams.width = desiredWidth;
			cardParams.height = desiredWidth;
			int margin = (int) (widthPixels * (cardParams.leftMargin / SWIDTH) * .04);
			cardParams.leftMargin = margin;
		}
	}

	/**
	 * Returns four entries, InitialP1Cards to InitialP4Cards, each holding that hand's card
	 * toString values followed by a space each; an empty hand gives an empty string.
	 */
	private HashMap buildInitialHands() {
		HashMap initialHands = new HashMap();
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < player1.getHandSize(); idx++) {
			builder.append(player1.getCardAt(idx).getTableInfo().toString() + " ");
		}
		StringBuilder builder2 = new StringBuilder();
		for (int idx = 0; idx < player2.getHandSize(); idx++) {
			builder2.append(player2.getCardAt(idx).getTableInfo().toString() + " ");
		}
		StringBuilder builder3 = new StringBuilder();
		for (int idx = 0; idx < player3.getHandSize(); idx++) {
			builder3.append(player3.getCardAt(idx).getTableInfo().toString() + " ");
		}
		StringBuilder builder4 = new StringBuilder();
		for (int idx = 0; idx < player4.getHandSize(); idx++) {
			builder4.append(player4.getCardAt(idx).getTableInfo().toString() + " ");
		}
		initialHands.put("InitialP1Cards", builder.toString());
		initialHands.put("InitialP2Cards", builder2.toString());
		initialHands.put("InitialP3Cards", builder3.toString());
		initialHands.put("InitialP4Cards", builder4.toString());
		return initialHands;
	}

	/**
	 * Array.newInstance with dims {4, 2} builds an ImageView[4][2]. Rows are heart 0, spade 1,
	 * diamond 2 and club 3.
	 */
	private ImageView[][] findSuitViews() {
		int[] dims = { 4, 2 };
		ImageView[][] cardViewGroups = (ImageView[][]) Array.newInstance(ImageView.class,
				dims);
		// one row per suit index, second column holds the "Down" view
		cardViewGroups[0][0] = (ImageView) findViewById(R.id.trex_cardHeart);
		cardViewGroups[0][1] = (ImageView) findViewById(R.id.trex_cardHeartDown);
		cardViewGroups[1][0] = (ImageView) findViewById(R.id.trex_cardSpade);
		cardViewGroups[1][1] = (ImageView) findViewById(R.id.trex_cardSpadeDown);
		cardViewGroups[3][0] = (ImageView) findViewById(R.id.trex_cardClub);
		cardViewGroups[3][1] = (ImageView) findViewById(R.id.trex_cardClubDown);
		cardViewGroups[2][0] = (ImageView) findViewById(R.id.trex_cardDiamond);
		cardViewGroups[2][1] = (ImageView) findViewById(R.id.trex_cardDiamondDown);
		return cardViewGroups;
	}

	/**
	 * Looks up the overlay views once; the pass labels, eat counters and doubling layouts are used
	 * later by the show methods. tvMainMenu gets this activity as its listener and is handled in
	 * onDebouncedClick. Only player1's label text is set here; the other three keep their layout
	 * text. Every card view in the bottom layout is rescaled at the end.
	 */
	private void bindViews() {
		notTrexGroup = (RelativeLayout) findViewById(R.id.rlNotTrex);
		trexGroup = (RelativeLayout) findViewById(R.id.rlTrex);
		bottomPass = (TextView) findViewById(R.id.tvBottomPass);
		rightPass = (TextView) findViewById(R.id.tvRightPass);
		topPass = (TextView) findViewById(R.id.tvTopPass);
		leftPass = (TextView) findViewById(R.id.tvLeftPass);
		textTopEats = (TextView) findViewById(R.id.tvTopEats);
		textRightEats = (TextView) findViewById(R.id.tvRightEats);
		textBottomEats = (TextView) findViewById(R.id.tvBottomEats);
		textLeftEats = (TextView) findViewById(R.id.tvLeftEats);
		bottomDoublingLayout = (RelativeLayout) findViewById(R.id.rlBottomDoubling);
		rightDoublingLayout = (RelativeLayout) findViewById(R.id.rlRightDoubling);
		topDoublingLayout = (RelativeLayout) findViewById(R.id.rlTopDoubling);
		leftDoublingLayout = (RelativeLayout) findViewById(R.id.rlLeftDoubling);
		TextView tvMainMenu = (TextView) findViewById(R.id.tvMainMenu);
		tvMainMenu.setTypeface(typeface);
		tvMainMenu.setOnClickListener(this);
		tvGameChosen = (TextView) findViewById(R.id.tvGameChosen);
		tvGameChosen.setTypeface(typeface);
		ivRank = (ImageView) findViewById(R.id.ivRanking);
		TextView tvLabel = (TextView) findViewById(R.id.tvPlayer1);
		TextView tvLabel1 = (TextView) findViewById(R.id.tvPlayer2);
		TextView tvLabel2 = (TextView) findViewById(R.id.tvPlayer3);
		TextView tvLabel3 = (TextView) findViewById(R.id.tvPlayer4);
		tvLabel.setText(playerNames[0]);
		tvLabel.setTypeface(typeface);
		tvLabel1.setTypeface(typeface);
		tvLabel2.setTypeface(typeface);
		tvLabel3.setTypeface(typeface);
		RelativeLayout bottomRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutBottom);
		for (int idx = 0; idx < bottomRelativeLayout.getChildCount(); idx++) {
			ImageView cardView = (ImageView) bottomRelativeLayout.getChildAt(idx);
			scaleCardView(cardView);
		}
	}

	/**
	 * Fills the seat's doubling layout from child 0 upward, one child per card, and makes each
	 * visible; the layout needs at least as many children as there are cards. Children past the
	 * list keep their earlier state until hideCardViews runs.
	 */
	public void showDoubledCards(PlayerId player, ArrayList<Card> cardsPlayed) {
		switch (player) {
		case P1:
			for (int idx = 0; idx < cardsPlayed.size(); idx++) {
				ImageView cardView = (ImageView) bottomDoublingLayout.getChildAt(idx);
				Card card = cardsPlayed.get(idx);
				cardView.setImageDrawable(card.getDrawable(this));
				cardView.setVisibility(View.VISIBLE);
			}
			break;
		case P2:
			for (int idx = 0; idx < cardsPlayed.size(); idx++) {
				ImageView cardView = (ImageView) rightDoublingLayout.getChildAt(idx);
				Card card = cardsPlayed.get(idx);
				cardView.setImageDrawable(card.getDrawable(this));
				cardView.setVisibility(View.VISIBLE);
			}
			break;
		case P3:
			for (int idx = 0; idx < cardsPlayed.size(); idx++) {
				ImageView cardView = (ImageView) topDoublingLayout.getChildAt(idx);
				Card card = cardsPlayed.get(idx);
				cardView.setImageDrawable(card.getDrawable(this));
				cardView.setVisibility(View.VISIBLE);
			}
			break;
		case P4:
			for (int idx = 0; idx < cardsPlayed.size(); idx++) {
				ImageView cardView = (ImageView) leftDoublingLayout.getChildAt(idx);
				Card card = cardsPlayed.get(idx);
				cardView.setImageDrawable(card.getDrawable(this));
				cardView.setVisibility(View.VISIBLE);
			}
			break;
		default:
		}
	}

	private void hideCardViews() {
		// The bottom layout's child count sets the index range for all four layouts, so the other
		// three need at least as many children.
		for (int idx = 0; idx < bottomDoublingLayout.getChildCount(); idx++) {
			ImageView cardView = (ImageView) bottomDoublingLayout.getChildAt(idx);
			cardView.setVisibility(View.INVISIBLE);
			cardView = (ImageView) topDoublingLayout.getChildAt(idx);
			cardView.setVisibility(View.INVISIBLE);
			cardView = (ImageView) rightDoublingLayout.getChildAt(idx);
			cardView.setVisibility(View.INVISIBLE);
			cardView = (ImageView) leftDoublingLayout.getChildAt(idx);
			cardView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the seat's pass label and posts its hide to handler one second later.
	 */
	public void showPassLabel(PlayerId player) {
		switch (player) {
		case P1:
			bottomPass.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					bottomPass.setVisibility(View.INVISIBLE);
				}
			}, 1000);
			break;
		case P2:
			rightPass.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					rightPass.setVisibility(View.INVISIBLE);
				}
			}, 1000);
			break;
		case P3:
			topPass.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					topPass.setVisibility(View.INVISIBLE);
				}
			}, 1000);
			break;
		case P4:
			leftPass.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					leftPass.setVisibility(View.INVISIBLE);
				}
			}, 1000);
			break;
		default:
		}
	}

	/**
	 * Each rule reads a different PlayerHand counter: QUEENS uses getFaceScore, KING
	 * getQueenScore, TREX getCardValue, COLLECTIONS getPlayScore, DIAMONDS getDrawScore and
	 * COMPLEX getTotalScore. For any other rule the old texts stay; all four labels are shown
	 * either way and each is hidden 2000 ms later.
	 */
	public void showEatCounts(GameType rule) {
		switch (rule) {
		case QUEENS:
			textBottomEats.setText("" + player1.getFaceScore());
			textRightEats.setText("" + player2.getFaceScore());
			textTopEats.setText("" + player3.getFaceScore());
			textLeftEats.setText("" + player4.getFaceScore());
			break;
		case KING:
			textBottomEats.setText("" + player1.getQueenScore());
			textRightEats.setText("" + player2.getQueenScore());
			textTopEats.setText("" + player3.getQueenScore());
			textLeftEats.setText("" + player4.getQueenScore());
			break;
		case TREX:
			textBottomEats.setText("" + player1.getCardValue());
			textRightEats.setText("" + player2.getCardValue());
			textTopEats.setText("" + player3.getCardValue());
			textLeftEats.setText("" + player4.getCardValue());
			break;
		case COLLECTIONS:
			textBottomEats.setText("" + player1.getPlayScore());
			textRightEats.setText("" + player2.getPlayScore());
			textTopEats.setText("" + player3.getPlayScore());
			textLeftEats.setText("" + player4.getPlayScore());
			break;
		case DIAMONDS:
			textBottomEats.setText("" + player1.getDrawScore());
			textRightEats.setText("" + player2.getDrawScore());
			textTopEats.setText("" + player3.getDrawScore());
			textLeftEats.setText("" + player4.getDrawScore());
			break;
		case COMPLEX:
			textBottomEats.setText("" + player1.getTotalScore());
			textRightEats.setText("" + player2.getTotalScore());
			textTopEats.setText("" + player3.getTotalScore());
			textLeftEats.setText("" + player4.getTotalScore());
			break;
		default:
		}
		textTopEats.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			public void run() {
				textTopEats.setVisibility(View.INVISIBLE);
			}
		}, 2000);
		textRightEats.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			public void run() {
				textRightEats.setVisibility(View.INVISIBLE);
			}
		}, 2000);
		textLeftEats.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			public void run() {
				textLeftEats.setVisibility(View.INVISIBLE);
			}
		}, 2000);
		textBottomEats.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			public void run() {
				textBottomEats.setVisibility(View.INVISIBLE);
			}
		}, 2000);
	}

	/**
	 * Sound ids are passed straight to SoundPlayer; nothing plays when sound is off in
	 * preferences.
	 */
	public void playSound(int sound) {
		if (soundEnabled) {
			soundPlayer.playSound(sound);
		}
	}

	/**
	 * Bound in bindViews; showRanking sets the placing image here.
	 */
	private ImageView ivRank;

	/**
	 * Player 1's rank is 1 plus the number of totals strictly above totals[0], so ties share the
	 * better place: {50, 80, 50, 20} gives rank 2, and four equal totals give rank 1. Only rank 1
	 * unlocks a stage. Ranks outside 1 to 4 show no image and play no sound.
	 */
	public void showRanking(int[] totals) {
		int p1Rank = 1;
		for (int idx = 0; idx < totals.length; idx++) {
			if (totals[0] < totals[idx]) {
				p1Rank += 1;
			}
		}
		switch (p1Rank) {
		case 1:
			ivRank.setImageResource(R.drawable.firstplace);
			playSound(2);
			unlockStage(true);
			break;
		case 2:
			ivRank.setImageResource(R.drawable.secondplace);
			playSound(3);
			break;
		case 3:
			ivRank.setImageResource(R.drawable.thirdplace);
			playSound(4);
			break;
		case 4:
			ivRank.setImageResource(R.drawable.fourthplace);
			playSound(5);
			break;
		default:
		}
		// Raises the placing image and the four counters above the other views so they stay
		// visible.
		ivRank.bringToFront();
		textBottomEats.bringToFront();
		textRightEats.bringToFront();
		textTopEats.bringToFront();
		textLeftEats.bringToFront();
		// Scores are saved on the deck before the submit, which reads the deck's totals rather
		// than the totals argument.
		gameController.getDeck().saveScores();
		submitScore(preferences.getGameType(), gameController.getDeck().getTotals()[0]);
	}

	/**
	 * Tints the label for the chosen game, shows it and plays the scale animation.
	 */
	private void showGameLabel(GameType gameType) {
		// gameTypeColors is indexed by GameType ordinal, so it needs one entry per GameType value.
		tvGameChosen.setTextColor(gameTypeColors[gameType.ordinal()]);
		tvGameChosen.setVisibility(View.VISIBLE);
		Animation scale = AnimationUtils.loadAnimation(this, R.anim.scale);
		tvGameChosen.startAnimation(scale);
	}

	/**
	 * TREX shows trexGroup and hides notTrexGroup; each other game does the reverse. Every listed
	 * case also sets the label text and calls showGameLabel.
	 */
	public void setGameTitle(GameType gameTitle) {
		switch (gameTitle) {
		case QUEENS:
			trexGroup.setVisibility(View.INVISIBLE);
			notTrexGroup.setVisibility(View.VISIBLE);
			tvGameChosen.setText("Queens");
			showGameLabel(gameTitle);
			break;
		case KING:
			trexGroup.setVisibility(View.INVISIBLE);
			notTrexGroup.setVisibility(View.VISIBLE);
			tvGameChosen.setText("King");
			showGameLabel(gameTitle);
			break;
		case TREX:
			notTrexGroup.setVisibility(View.INVISIBLE);
			trexGroup.setVisibility(View.VISIBLE);
			tvGameChosen.setText("Trex");
			showGameLabel(gameTitle);
			break;
		case COLLECTIONS:
			trexGroup.setVisibility(View.INVISIBLE);
			notTrexGroup.setVisibility(View.VISIBLE);
			tvGameChosen.setText("Collections");
			showGameLabel(gameTitle);
			break;
		case DIAMONDS:
			trexGroup.setVisibility(View.INVISIBLE);
			notTrexGroup.setVisibility(View.VISIBLE);
			tvGameChosen.setText("Diamonds");
			showGameLabel(gameTitle);
			break;
		case COMPLEX:
			trexGroup.setVisibility(View.INVISIBLE);
			notTrexGroup.setVisibility(View.VISIBLE);
			tvGameChosen.setText("Complex");
			showGameLabel(gameTitle);
			break;
		default:
		}
	}

	/**
	 * The six game buttons send their clicks to this activity, and the show-score button uses the
	 * controller's deck as its listener. These fields must be bound before updatePickDialog reads
	 * them.
	 */
	private void bindPickDialog(Dialog dialog) {
		bKing = (ImageView) dialog.findViewById(R.id.bKing);
		bKing.setOnClickListener(this);
		bQueens = (ImageView) dialog.findViewById(R.id.bQueens);
		bQueens.setOnClickListener(this);
		bCollection = (ImageView) dialog.findViewById(R.id.bCollection);
		bCollection.setOnClickListener(this);
		bTrex = (ImageView) dialog.findViewById(R.id.bTrex);
		bTrex.setOnClickListener(this);
		bDiamonds = (ImageView) dialog.findViewById(R.id.bDiamonds);
		bDiamonds.setOnClickListener(this);
		bComplex = (ImageView) dialog.findViewById(R.id.bComplex);
		bComplex.setOnClickListener(this);
		Button showScore = (Button) dialog.findViewById(R.id.bShowscore);
		showScore.setTypeface(typeface);
		showScore.setOnClickListener(gameController.getDeck());
		tvCollections = (TextView) dialog.findViewById(R.id.tvCollections);
		tvCollections.setTypeface(typeface);
		tvComplex = (TextView) dialog.findViewById(R.id.tvComplex);
		tvComplex.setTypeface(typeface);
		tvTrex = (TextView) dialog.findViewById(R.id.tvTrex);
		tvTrex.setTypeface(typeface);
		tvDiamonds = (TextView) dialog.findViewById(R.id.tvDiamonds);
		tvDiamonds.setTypeface(typeface);
		tvKing = (TextView) dialog.findViewById(R.id.tvKing);
		tvKing.setTypeface(typeface);
		tvQueens = (TextView) dialog.findViewById(R.id.tvQueens);
		tvQueens.setTypeface(typeface);
	}

	/**
	 * Full screen with no title and a gray background at alpha 100 of 255. The dialog is stored in
	 * gameDialog first, then its views are bound and the used games are hidden.
	 */
	private Dialog createPickDialog() {
		gameDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
		gameDialog.setContentView(R.layout.origpickgame);
		ColorDrawable transparent = new ColorDrawable(Color.GRAY);
		transparent.setAlpha(100);
		gameDialog.getWindow().setBackgroundDrawable(transparent);
		bindPickDialog(gameDialog);
		updatePickDialog(gameDialog);
		return gameDialog;
	}

	/**
	 * For each of the six games, the button and its label are visible only while player1's
	 * ruleUsed entry for that game is false, so a used game cannot be picked again.
	 * setCancelable(false) keeps the back key from closing the dialog. Nothing is changed while
	 * the activity is finishing.
	 */
	private void updatePickDialog(Dialog dialog) {
		if (!isFinishing()) {
			dialog.setCancelable(false);
			if (!player1.ruleUsed.get(GameType.DIAMONDS)) {
				bDiamonds.setVisibility(View.VISIBLE);
				tvDiamonds.setVisibility(View.VISIBLE);
			} else {
				bDiamonds.setVisibility(View.INVISIBLE);
				tvDiamonds.setVisibility(View.INVISIBLE);
			}
			if (!player1.ruleUsed.get(GameType.QUEENS)) {
				bQueens.setVisibility(View.VISIBLE);
				tvQueens.setVisibility(View.VISIBLE);
			} else {
				bQueens.setVisibility(View.INVISIBLE);
				tvQueens.setVisibility(View.INVISIBLE);
			}
			if (!player1.ruleUsed.get(GameType.KING)) {
				bKing.setVisibility(View.VISIBLE);
				tvKing.setVisibility(View.VISIBLE);
			} else {
				bKing.setVisibility(View.INVISIBLE);
				tvKing.setVisibility(View.INVISIBLE);
			}
			if (!player1.ruleUsed.get(GameType.COLLECTIONS)) {
				bCollection.setVisibility(View.VISIBLE);
				tvCollections.setVisibility(View.VISIBLE);
			} else {
				bCollection.setVisibility(View.INVISIBLE);
				tvCollections.setVisibility(View.INVISIBLE);
			}
			if (!player1.ruleUsed.get(GameType.COMPLEX)) {
				bComplex.setVisibility(View.VISIBLE);
				tvComplex.setVisibility(View.VISIBLE);
			} else {
				bComplex.setVisibility(View.INVISIBLE);
				tvComplex.setVisibility(View.INVISIBLE);
			}
			if (!player1.ruleUsed.get(GameType.TREX)) {
				bTrex.setVisibility(View.VISIBLE);
				tvTrex.setVisibility(View.VISIBLE);
			} else {
				bTrex.setVisibility(View.INVISIBLE);
				tvTrex.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * In the main menu dialog, Yes finishes the activity and No cancels the dialog. The pick
	 * dialog is rebuilt on every call and replaces gameDialog.
	 */
	private void showGameDialog(int i) {
		switch (i) {
		case DIALOG_MAIN_MENU: {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.main_menu_diag);
			ColorDrawable transparent = new ColorDrawable(Color.GRAY);
			transparent.setAlpha(100);
			dialog.getWindow().setBackgroundDrawable(transparent);
			Button yesButton = (Button) dialog.findViewById(R.id.bYes);
			Button noButton = (Button) dialog.findViewById(R.id.bNo);
			yesButton.setTypeface(typeface);
			yesButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			noButton.setTypeface(typeface);
			noButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
			break;
		}
		case DIALOG_PICK_GAME:
			gameDialog = createPickDialog();
			gameDialog.show();
			break;
		default:
		}
	}

	/**
	 * Removes the gray tint that highlightPlayableCards puts on player1's cards.
	 */
	public void clearColorFilters() {
		for (int i = 0; i < player1.getHandSize(); i++) {
			TableHolder holder = player1.getCardAt(i);
			holder.getTableImage().clearColorFilter();
		}
	}

	/**
	 * keepCurrentDeal true keeps the current cards and skips the reshuffle. The game is saved before a
	 * kingdom is picked or played, as not dealing, so a game resumed from this save asks for the
	 * kingdom's game again; the screen itself stays dealing, so leaving it still finishes it.
	 */
	public void startRound(boolean keepCurrentDeal) {
		// A fresh deal also hides the doubled cards and clears the tints left from the previous
		// round.
		if (!keepCurrentDeal) {
			shuffleAndDeal();
			hideCardViews();
			clearColorFilters();
		}
		gameController.setDealing(false);
		new GameSaver(this, gameController).save();
		gameController.setDealing(true);
		// When P1 holds the kingdom and still has unused games, the pick dialog opens and play
		// waits for a click in onDebouncedClick. With none left, the controller plays P1's kingdom
		// with the true flag.
		if (gameController.getCurrentKingdom() == PlayerId.P1) {
			if (player1.hasUnusedRules()) {
				// Any score dialog is closed before the pick dialog opens over the table.
				gameController.dismissScoreDialog();
				if (!isFinishing()) {
					showGameDialog(DIALOG_PICK_GAME);
				}
			} else {
				gameController.tryPlayKingdom(player1.getSeat(), true);
			}
		} else {
			// For other seats with unused games, the controller plays their kingdom with false.
			// With none left, seat P4 increments the kingdom count and opens player1's pick
			// dialog, while P2 and P3 go to tryPlayKingdom with true.
			PlayerHand kingdomHand = gameController.getPlayer(gameController.getCurrentKingdom());
			if (!kingdomHand.hasUnusedRules()) {
				if (kingdomHand.getSeat() == PlayerId.P4) {
					gameController.incrementKingdoms();
					gameController.dismissScoreDialog();
					if (!isFinishing()) {
						showGameDialog(DIALOG_PICK_GAME);
					}
				} else {
					gameController.tryPlayKingdom(kingdomHand.getSeat(), true);
				}
			} else {
				gameController.tryPlayKingdom(kingdomHand.getSeat(), false);
			}
		}
	}

	@Override
	public void onDebouncedClick(View v) {
		// gameType starts as KING. Each game button sets the type, updates the title and closes
		// the pick dialog before reaching the check below; tvMainMenu returns before that check.
		GameType gameType = GameType.KING;
		switch (v.getId()) {
		case R.id.tvMainMenu:
			gameController.dismissScoreDialog();
			if (!isFinishing()) {
				showGameDialog(DIALOG_MAIN_MENU);
			}
			return;
		case R.id.bTrex:
			gameType = GameType.TREX;
			setGameTitle(GameType.TREX);
			if (!isFinishing()) {
				gameDialog.dismiss();
			}
			break;
		case R.id.bComplex:
			gameType = GameType.COMPLEX;
			setGameTitle(GameType.COMPLEX);
			if (!isFinishing()) {
				gameDialog.dismiss();
			}
			break;
		case R.id.bKing:
			gameType = GameType.KING;
			setGameTitle(GameType.KING);
			if (!isFinishing()) {
				gameDialog.dismiss();
			}
			break;
		case R.id.bQueens:
			gameType = GameType.QUEENS;
			setGameTitle(GameType.QUEENS);
			if (!isFinishing()) {
				gameDialog.dismiss();
			}
			break;
		case R.id.bDiamonds:
			gameType = GameType.DIAMONDS;
			setGameTitle(GameType.DIAMONDS);
			if (!isFinishing()) {
				gameDialog.dismiss();
			}
			break;
		case R.id.bCollection:
			gameType = GameType.COLLECTIONS;
			setGameTitle(GameType.COLLECTIONS);
			if (!isFinishing()) {
				gameDialog.dismiss();
			}
			break;
		default:
		}
		// When the controller rejects the deal for this game, the toast reports three twos and
		// startRound(false) deals again. Otherwise player1 records the game and the controller
		// plays the kingdom with false.
		if (!gameController.isValidGame(gameType)) {
			Toast toast = Toast.makeText(this, "Reshuffling cards: 3 TWOs are found", Toast.LENGTH_LONG);
			toast.show();
			startRound(false);
		} else {
			player1.selectRuleType(gameType);
			gameController.tryPlayKingdom(player1.getSeat(), false);
		}
	}

	public GameController getGameController() {
		return gameController;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Every card in player1's hand is tinted gray with MULTIPLY, then the tint is cleared on cards
	 * whose rank and suit match a card from computeValidCards. Matching is by value, not by object
	 * identity.
	 */
	public void highlightPlayableCards() {
		ArrayList<Card> validCards = player1.computeValidCards();
		for (int i = 0; i < player1.getHandSize(); i++) {
			TableHolder holder = player1.getCardAt(i);
			holder.getTableImage().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			for (int j = 0; j < validCards.size(); j++) {
				if (holder.getTableInfo().rank == validCards.get(j).rank
						&& holder.getTableInfo().suit == validCards.get(j).suit) {
					holder.getTableImage().clearColorFilter();
					break;
				}
			}
		}
	}

	/**
	 * Writes the touch handler's dragging flag directly.
	 */
	public void setSelectionEnabled(boolean enabled) {
		touchHandler.dragging = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reach the touch handler only on player1's turn, and not when auto-play is on
		// with one card left outside TREX. The event is reported as consumed in every case.
		if (!gameController.isPlayerOne(gameController.getCurrentPlayer())) {
			Logger.logTrace(logTag, "Not your turn to choose a card");
		} else if (!(autoPlay && player1.getHandSize() == 1
				&& gameController.getCurrentGame() != GameType.TREX)) {
			touchHandler.onTouch(player1, event);
		}
		return true;
	}

	@Override
	public void onSignInSucceeded() {
		// A showing progress dialog marks a pending submit, as after postScore's Yes button; the
		// score is then submitted again from the deck's totals.
		if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			submitScore(preferences.getGameType(), gameController.getDeck().getTotals()[0]);
		}
	}

	@Override
	public void onSignInFailed() {
		if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A total at or above GameConstants.HIGH_SCORE_THRESHOLD marks a high score before posting.
	 */
	public void submitScore(int ruleSet, long totalPoints) {
		// The high-score flag is set before posting, whatever the posting outcome.
		if (totalPoints >= GameConstants.HIGH_SCORE_THRESHOLD) {
			setHighScore(true);
		}
		postScore(ruleSet, totalPoints);
	}

	/**
	 * When checkPlayServices returns true and the user is signed in, a progress dialog opens and
	 * the score goes to one of three leaderboards chosen by ruleSet 0, 1 or 2, with scoreCallback
	 * taking the result. Any other ruleSet closes the dialog without submitting. Otherwise a
	 * sign-in alert appears, with "AAA" in its text replaced by the score.
	 */
	private void postScore(int ruleSet, long score) {
		boolean playServicesAvailable = checkPlayServices();
		if (playServicesAvailable && isSignedIn()) {
			progressDialog = ProgressDialog.show(this, "Please wait..", "Submitting Score..",
					true);
			progressDialog.setCancelable(true);
			switch (ruleSet) {
			case 0:
				com.google.android.gms.games.c.l
						.b(getApiClient(), getString(R.string.leaderboard_full_complex), score)
						.a(scoreCallback);
				break;
			case 1:
				com.google.android.gms.games.c.l.b(getApiClient(),
						getString(R.string.leaderboard_full_no_complex), score).a(scoreCallback);
				break;
			case 2:
				com.google.android.gms.games.c.l
						.b(getApiClient(), getString(R.string.leaderboard_complex), score).a(scoreCallback);
				break;
			default:
				if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} else {
			String signInAlert = getResources().getString(R.string.sign_in_alert);
			String alertMessage = signInAlert.replace("AAA", "" + score);
			AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
			builderInner.setMessage(alertMessage).setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							// Yes shows a signing-in dialog, and sign-in starts only when
							// checkPlayServices returned true; onSignInSucceeded or onSignInFailed
							// closes the dialog.
							progressDialog = ProgressDialog.show(Game.this, "Please wait..",
									"Signing in...", true);
							progressDialog.setCancelable(true);
							if (playServicesAvailable) {
								beginSignIn();
							}
							dialog.dismiss();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {

						// No shows an ad when promptSignIn is set, and the score is not posted.
						public void onClick(DialogInterface dialog, int id) {
							if (promptSignIn) {
								AdManager.getInstance(Game.this).showAd(null);
							}
							dialog.dismiss();
						}
					});
			AlertDialog alert = builderInner.create();
			alert.show();
		}
	}

	/**
	 * Receives the submit result. It closes the progress dialog, toasts success when
	 * result.a().i() is 0 and the result.a().c() error otherwise, then shows the rank message and
	 * an optional ad.
	 */
	class ScoreCallback implements com.google.android.gms.common.api.n<com.google.android.gms.games.a.m.d> {

		public void a(com.google.android.gms.games.a.m.d result) {
			int rankNumber = 0;
			String finalMsg = "";
			if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result.a().i() == 0) {
				Toast.makeText(Game.this, "Score submitted Successfully", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(Game.this, "Error: " + result.a().c(), Toast.LENGTH_SHORT)
						.show();
			}
			String fmt;
			Resources resources = getResources();
			// a(2) is kept as allReport and a(1) as weekReport; either may be null.
			com.google.android.gms.games.a.n.a_2 allReport = result.c().a(
					2);
			com.google.android.gms.games.a.n.a_2 weekReport = result.c().a(
					1);
			// A non-null report with d set picks a high-rank message, with allReport checked
			// first; otherwise low_rank is used. rankNumber only records which branch was taken.
			if (allReport != null && allReport.d) {
				rankNumber = 1;
				fmt = resources.getString(R.string.high_rank_all);
			} else if (weekReport != null && weekReport.d) {
				rankNumber = 1;
				fmt = resources.getString(R.string.high_rank_week);
			} else {
				fmt = resources.getString(R.string.low_rank);
			}
			if (rankNumber == 0) {
				finalMsg = resources.getString(R.string.low_rank);
			} else {
				finalMsg = fmt;
			}
			AlertDialog.Builder builderInner = new AlertDialog.Builder(Game.this);
			// "AAA" is replaced with a value from the span 1 report, else from the span 2 report.
			com.google.android.gms.games.a.n.a_2 scoreReport = weekReport != null ? weekReport : allReport;
			builderInner.setMessage(scoreReport == null ? finalMsg : finalMsg.replace("AAA", "" + scoreReport.a))
					.setCancelable(true);
			AlertDialog alert = builderInner.create();
			alert.show();
			// The ad follows the rank alert whether the submit succeeded or failed.
			if (promptSignIn) {
				AdManager.getInstance(Game.this).showAd(null);
			}
		}
	}
}
