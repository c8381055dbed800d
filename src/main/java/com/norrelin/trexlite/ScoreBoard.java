/*
 * Keeps the per-round score table and shows it in a dialog when the score view is tapped. Each add
 * method appends a six-slot row: slot 0 holds the trump player's ordinal, slots 1 to 4 each
 * player's score for that round, and slot 5 the game type's ordinal. The dialog and getTotals sum
 * slots 1 to 4 over the rows, and saveScores appends those totals with the player names to the
 * score history.
 */
package com.norrelin.trexlite;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;

import java.util.ArrayList;

public class ScoreBoard implements View.OnClickListener {

	private Activity activity;
	/**
	 * Rows hold per-round values, not running totals; the running sums are built when the table is
	 * drawn.
	 */
	private ArrayList<int[]> rows;
	private TextView scoreView;
	Dialog dialog = null;
	Typeface typeFace = null;
	int clickCount = 0;

	final int FIVE = 5;
	final int SIX = 6;
	final int FOUR = 4;
	private final int ZERO = 0;
	private final int LAST_COLUMN = 5;
	ScoreHistoryStore hist;

	public ScoreBoard(Activity activity) {
		this.activity = activity;
		typeFace = Typeface.createFromAsset(this.activity.getAssets(), "KOMIKAX.ttf");
		rows = new ArrayList<int[]>();
		scoreView = (TextView) activity.findViewById(R.id.tvScore);
		scoreView.setTypeface(typeFace);
		scoreView.setOnClickListener(this);
		hist = new ScoreHistoryStore(this.activity);
	}

	private void showScoreDialog() {
		// The activity must be a Game, whose playerNames fill the header and are also looked up by
		// each row's slot 0.
		final String[] players = ((Game) this.activity).playerNames;

		dialog = new Dialog(activity);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.scoredialog);
		dialog.setCancelable(true);

		TableLayout table = (TableLayout) dialog.findViewById(R.id.tlNames);
		TableRow names = (TableRow) table.getChildAt(0);

		// Header cell 0 keeps its layout text; player t goes in cell t + 1.
		for (int t = 0; t < players.length; t++) {
			TextView txt = (TextView) names.getChildAt(t + 1);
			txt.setTypeface(typeFace);
			txt.setText(players[t]);
		}

		TableLayout scores = (TableLayout) dialog.findViewById(R.id.tlScore);
		fillScoreTable(scores, players);

		// Skipping show on a finishing activity keeps the dialog off a window that is closing.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	private void fillScoreTable(TableLayout table, String[] players) {
		int counter = 0;
		int[] vals = new int[4]; // accumlate scores

		// Only TableRow children take a record, and rows past the last record keep the visibility
		// the layout gives them. Each row needs six cells: cell 5 is read at a fixed index, and
		// cells 1 to 4 feed the four-slot vals.
		for (int n = 0; (n < table.getChildCount()) && (counter < rows.size()); n++) {
			View view = table.getChildAt(n);

			if (view instanceof TableRow) {
				TableRow row = (TableRow) view;
				row.setVisibility(TableRow.VISIBLE);
				TextView first = (TextView) row.getChildAt(ZERO);
				first.setTypeface(typeFace);
				first.setText("" + players[rows.get(counter)[ZERO]]);

				TextView game = (TextView) row.getChildAt(LAST_COLUMN);
				game.setTypeface(typeFace);
				game.setText("" + GameType.values()[rows.get(counter)[LAST_COLUMN]]);

				for (int k = 1; k < (row.getChildCount() - 1); k++) {
					TextView text = (TextView) row.getChildAt(k);
					text.setTypeface(typeFace);
					// vals carries running totals down the table; round scores of 10 and then 5
					// for one player show as 10 and then 15.
					vals[k - 1] = vals[k - 1] + rows.get(counter)[k];
					text.setText("" + vals[k - 1]);
				}

				counter++;
			}
		}
	}

	public int[] getTotals() {
		int[] totals = new int[FOUR];

		if (!rows.isEmpty()) {
			for (int t = 0; t < rows.size(); t++) {
				int[] vals = rows.get(t);

				// Sums slots 1 to length - 2, which are the four player slots of a six-slot row.
				// For example, rows 0,10,20,0,-5,g and 1,5,0,0,0,g give 15, 20, 0, -5, and with no
				// rows every total is 0.
				for (int n = 1; n < (vals.length - 1); n++) {
					totals[n - 1] = totals[n - 1] + vals[n];
				}
			}
		}

		return totals;
	}

	public void saveScores() {
		ScoreRecord rec = new ScoreRecord();
		rec.names = ((Game) this.activity).playerNames;
		rec.scores = this.getTotals();
		hist.save(rec);
	}

	private int[] copyLastRow() {
		int[] copy = new int[SIX];

		// With no earlier round the new row starts at zeros. Otherwise it starts as a copy of the
		// last row, so any slot a shorter players array does not reach keeps the previous round's
		// value.
		if (rows.isEmpty()) {
			for (int c = 0; c < copy.length; c++) {
				copy[c] = ZERO;
			}

			return copy;
		}

		int[] last = rows.get(rows.size() - 1);

		for (int t = 0; t < copy.length; t++) {
			copy[t] = last[t];
		}

		return copy;
	}

	public void addKingRound(PlayerHand[] players, PlayerId trumpPlayer) {
		int[] held = new int[FOUR];

		for (int x = 0; x < players.length; x++) {
			held[x] = players[x].getQueenScore();
		}

		int[] row = copyLastRow();

		//trump player (and then everyone else) and score held cards
		row[0] = trumpPlayer.ordinal();

		// Player y's queen score goes into slot y + 1, so players must hold at most four entries,
		// in seat order.
		for (int y = 0; y < players.length; y++) {
			row[y + 1] = players[y].getQueenScore();
		}

		row[5] = GameType.KING.ordinal();
		rows.add(row);
	}

	public void addQueensRound(PlayerHand[] players, PlayerId trumpPlayer) {
		int[] held = new int[FOUR];

		for (int x = 0; x < players.length; x++) {
			held[x] = players[x].getFaceScore();
		}

		int[] row = copyLastRow();

		//trump player (and then everyone else) and score held cards
		row[0] = trumpPlayer.ordinal();

		for (int y = 0; y < players.length; y++) {
			row[y + 1] = players[y].getFaceScore();
		}

		row[5] = GameType.QUEENS.ordinal();
		rows.add(row);
	}

	public void addCollectionsRound(PlayerHand[] players, PlayerId trumpPlayer) {
		int[] held = new int[FOUR];

		for (int x = 0; x < players.length; x++) {
			held[x] = players[x].getPlayScore();
		}

		final int[] row = copyLastRow();

		//trump player (and then everyone else) and score held cards
		row[0] = trumpPlayer.ordinal();

		for (int y = 0; y < players.length; y++) {
			row[y + 1] = players[y].getPlayScore();
		}

		row[5] = GameType.COLLECTIONS.ordinal();
		rows.add(row);
	}

	public void addDiamondsRound(PlayerHand[] players, PlayerId trumpPlayer) {
		int[] held = new int[FOUR];

		for (int x = 0; x < players.length; x++) {
			held[x] = players[x].getDrawScore();
		}

		final int[] row = copyLastRow();

		//trump player (and then everyone else) and score held cards
		row[0] = trumpPlayer.ordinal();

		for (int y = 0; y < players.length; y++) {
			row[y + 1] = players[y].getDrawScore();
		}

		row[5] = GameType.DIAMONDS.ordinal();
		rows.add(row);
	}

	public void addTrexRound(PlayerHand[] players, PlayerId trumpPlayer) {
		int[] held = new int[FOUR];

		for (int x = 0; x < players.length; x++) {
			held[x] = players[x].getCardValue();
		}

		final int[] row = copyLastRow();

		//trump player (and then everyone else) and score held cards
		row[0] = trumpPlayer.ordinal();

		for (int y = 0; y < players.length; y++) {
			row[y + 1] = players[y].getCardValue();
		}

		row[5] = GameType.TREX.ordinal();
		rows.add(row);
	}

	/**
	 * Same row layout as the other add methods, with each player's total score and the COMPLEX
	 * game type.
	 */
	public void addComplexRound(PlayerHand[] players, PlayerId trumpPlayer) {
		int[] adds = new int[FOUR];

		for (int x = 0; x < players.length; x++) {
			adds[x] = players[x].getTotalScore();
		}

		final int[] row = copyLastRow();

		//trump player (and then everyone else) and score held cards
		row[0] = trumpPlayer.ordinal();

		for (int y = 0; y < players.length; y++) {
			row[y + 1] = adds[y];
		}

		row[5] = GameType.COMPLEX.ordinal();
		rows.add(row);
	}

	/**
	 * Returns the live list, not a copy, so callers' changes show up on the board.
	 */
	public ArrayList<int[]> getRows() {
		return rows;
	}

	/**
	 * Adopts the given list itself, and later rounds are appended to it.
	 */
	public void setRows(ArrayList<int[]> entries) {
		this.rows = entries;
	}

	public void dismissDialog() {
		// Only the most recently built dialog can be cancelled, because each tap replaces the
		// field.
		if ((dialog != null) && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		clickCount++;
		showScoreDialog();
	}
}
