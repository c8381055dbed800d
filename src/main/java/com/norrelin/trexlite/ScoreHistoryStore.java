/*
 * Keeps the score history as an appended text file in the app's private files directory, with two
 * lines per game: the player names, then the scores, each joined with "&&". save appends one
 * record, load rebuilds the list in file order, and exists and delete check for or remove that
 * file.
 */
package com.norrelin.trexlite;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;

public class ScoreHistoryStore implements Serializable {

	private static final long VERSION = 1L;
	private Activity activity;
	private final String fileName = "ScoreHistory";

	public ScoreHistoryStore(Activity activity) {
		this.activity = activity;
	}

	public boolean exists() {
		boolean yes = false;

		try {
			// Opening and then closing the file is the existence test, and any failure counts as
			// absent.
			this.activity.openFileInput(fileName).close();
			yes = true;
		} catch (Exception e) {
			//do nothing
		}

		return yes;
	}

	public void delete() {
		if (exists()) {
			File dir = this.activity.getFilesDir();
			File f = new File(dir, fileName);
			f.delete();
		}
	}

	public void save(ScoreRecord rec) {
		try {
			// MODE_APPEND keeps earlier games and creates the file on first use.
			FileOutputStream outputStream = this.activity.openFileOutput(fileName, Context.MODE_APPEND);
			OutputStreamWriter writer = new OutputStreamWriter(outputStream);
			StringBuffer names = new StringBuffer("");
			names.append(rec.names[0]);

			for (int h = 1; h < rec.names.length; h++) {
				names.append("&&" + rec.names[h]);
			}

			writer.write(names.toString() + "\n");
			StringBuffer scores = new StringBuffer("");
			scores.append(rec.scores[0]);

			for (int h = 1; h < rec.scores.length; h++) {
				scores.append("&&" + rec.scores[h]);
			}

			writer.write(scores.toString() + "\n");
			writer.flush();
			outputStream.flush();
			writer.close();
			outputStream.close();
		} catch (Exception e) {
			MyApplication.logCrash(e);
		}
	}

	public ArrayList<ScoreRecord> load() {
		ArrayList<ScoreRecord> items = new ArrayList<ScoreRecord>();

		try {
			FileInputStream inputStream = this.activity.openFileInput(fileName);
			InputStreamReader reader = new InputStreamReader(inputStream);
			BufferedReader buffer = new BufferedReader(reader);
			String nextLine = "";

			// Lines are read in pairs. A names line with no scores line after it makes readLine
			// return null, the split then throws, and the records read so far are returned after
			// logging.
			while ((nextLine = buffer.readLine()) != null) {
				ScoreRecord rec = new ScoreRecord();
				rec.names = nextLine.split("&&");
				nextLine = buffer.readLine();
				String[] nums = nextLine.split("&&");

				// rec.scores has four slots, so a scores line with more fields throws and is
				// handled the same way.
				for (int h = 0; h < nums.length; h++) {
					rec.scores[h] = Integer.parseInt(nums[h]);
				}

				items.add(rec);
			}

			buffer.close();
			reader.close();
			inputStream.close();
		} catch (FileNotFoundException f) {
			//do nothing			
		} catch (Exception e) {
			MyApplication.logCrash(e);
		}

		return items;
	}
}
