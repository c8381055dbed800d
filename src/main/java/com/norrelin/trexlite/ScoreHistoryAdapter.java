/*
 * Feeds saved score records to a list view, one row per record. Each row fills a two-row table of
 * names and scores and shows a placing image chosen by how the first score ranks against the
 * others.
 */
package com.norrelin.trexlite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

class ScoreHistoryAdapter extends BaseAdapter {

	private ArrayList<ScoreRecord> records;
	private LayoutInflater inflater;
	private Context context;
	Typeface typeFace = null;

	public ScoreHistoryAdapter(Context context, ArrayList<ScoreRecord> entries) {
		this.records = entries;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		typeFace = Typeface.createFromAsset(this.context.getAssets(), "KOMIKAX.ttf");
	}

	public void setRecords(ArrayList<ScoreRecord> entries) {
		this.records = entries;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// Reuses a recycled row when the list passes one and inflates only when there is none.
		if (row == null) {
			row = inflater.inflate(R.layout.score_history_row_view, null);
		}

		// An index past the list returns the row without binding it.
		if (position < records.size()) {
			ScoreRecord record = records.get(position);
			row = bindRecord((Activity) this.context, record, row);
		}

		return row;
	}

	public View bindRecord(Activity activity, ScoreRecord record, View layout) {
		ImageView iv = (ImageView) layout.findViewById(R.id.ivMainImage);
		TableLayout table = (TableLayout) layout.findViewById(R.id.tlScore);
		TableRow names = (TableRow) table.getChildAt(0);
		TableRow scores = (TableRow) table.getChildAt(1);

		// Binds as many columns as the names row has cells, so each record's arrays need at least
		// that many entries.
		for (int i = 0; i < names.getChildCount(); i++) {
			TextView nmView = (TextView) names.getChildAt(i);
			TextView scView = (TextView) scores.getChildAt(i);
			scView.setTypeface(typeFace);
			nmView.setText(record.names[i]);
			scView.setText("" + record.scores[i]);
		}

		//count who placed where
		int place = 1;

		// Place is 1 plus the count of scores above scores[0]; for example, 30, 50, 10, 50 gives
		// place 3. Scores equal to scores[0] do not count, so a tie shares the better place.
		for (int y = 0; y < record.scores.length; y++) {
			if (record.scores[0] < record.scores[y]) {
				place++;
			}
		}

		//set high score image
		switch (place) {
			case 1:
				iv.setImageResource(R.drawable.firstplace);
				break;

			case 2:
				iv.setImageResource(R.drawable.secondplace);
				break;

			case 3:
				iv.setImageResource(R.drawable.thirdplace);
				break;

			case 4:
				iv.setImageResource(R.drawable.fourthplace);
				break;

			default:
				break;
		}

		return layout;
	}
}
