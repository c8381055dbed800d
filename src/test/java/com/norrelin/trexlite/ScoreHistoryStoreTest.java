/*
 * Checks ScoreHistoryStore. save appends records and load reads them back in order. load gives an
 * empty list when no file exists, and delete removes the file. The second test appends an
 * incomplete record straight to the file and shows that load keeps the complete records before it.
 * Records are compared through text, which flattens each one to "names=[scores];".
 */
package com.norrelin.trexlite;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ScoreHistoryStoreTest extends HostTest {
	private ScoreHistoryStore store;

	@Before
	public void open() {
		store = new ScoreHistoryStore(Robolectric.buildActivity(ScoreHistoryActivity.class).setup().get());
	}

	private static ScoreRecord record(String names, int... scores) {
		ScoreRecord r = new ScoreRecord();
		r.names = names.split(" ");
		r.scores = scores;
		return r;
	}

	private static String text(ArrayList<ScoreRecord> records) {
		String s = "";
		for (ScoreRecord r : records) s += String.join(" ", r.names) + "=" + Arrays.toString(r.scores) + ";";
		return s;
	}

	@Test
	public void recordsAreAppendedAndReadBackInOrderUntilCleared() {
		// Before any save, no file exists and load gives an empty list rather than failing.
		assertFalse(store.exists());
		assertEquals("", text(store.load()));
		store.save(record("Ann Bo Cy Di", 10, -20, 30, -40));
		store.save(record("Ed Flo Gus Hal", 1, 2, 3, 4));
		assertEquals("Ann Bo Cy Di=[10, -20, 30, -40];Ed Flo Gus Hal=[1, 2, 3, 4];", text(store.load()));
		store.delete();
		assertFalse(store.exists());
		assertEquals("", text(store.load()));
	}

	@Test
	public void aRecordCutShortIsDroppedAndTheCompleteOnesBeforeItKept() throws Exception {
		store.save(record("Ann Bo Cy Di", 10, -20, 30, -40));
		// The private file "ScoreHistory" is opened in append mode so the saved record stays,
		// followed by a partial record holding only four names.
		OutputStream out = app.openFileOutput("ScoreHistory", Context.MODE_APPEND);
		out.write("Ed&&Flo&&Gus&&Hal\n".getBytes());
		out.close();
		assertEquals("Ann Bo Cy Di=[10, -20, 30, -40];", text(store.load()));
	}
}
