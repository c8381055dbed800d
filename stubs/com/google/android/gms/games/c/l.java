package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.a.m.d;
import com.google.android.gms.games.a.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Games services (not served by any registry here): the score submit,
 * under the obfuscated names the sources use. b records a score on a leaderboard (in this
 * process; higher is better) and returns the pending result, whose a hands the callback a
 * success status and, per time span, whether the score is a new best.
 */
public final class l {

	/**
	 * These are rolling windows back from now, while Play Games resets its daily and weekly boards
	 * at fixed times.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/** Time spans by index: 0 daily, 1 weekly, 2 all time. */
	private static final long[] SPANS = { DAY, 7 * DAY, Long.MAX_VALUE };
	/** Per leaderboard id, each submit as {time, score}, oldest first. */
	private static final Map<String, List<long[]>> SUBMITTED = new HashMap<String, List<long[]>>();

	private final d result;

	private l(d result) {
		this.result = result;
	}

	public static l b(Object apiClient, String leaderboardId, long score) {
		long now = System.currentTimeMillis();
		List<long[]> earlier = SUBMITTED.get(leaderboardId);
		if (earlier == null) {
			earlier = new ArrayList<long[]>();
			SUBMITTED.put(leaderboardId, earlier);
		}
		n.a_2[] reports = new n.a_2[SPANS.length];
		for (int span = 0; span < SPANS.length; span++) {
			boolean best = true;
			for (long[] submit : earlier) {
				if (now - submit[0] < SPANS[span] && submit[1] >= score) {
					best = false;
				}
			}
			reports[span] = new n.a_2(score, best);
		}
		earlier.add(new long[] { now, score });
		return new l(new d(new Status(0, "OK"), new n(reports)));
	}

	/** Hands the result to the callback at once. */
	public void a(com.google.android.gms.common.api.n<d> callback) {
		callback.a(result);
	}

	/** The scores submitted to a leaderboard, oldest first (for tests). */
	public static List<Long> submitted(String leaderboardId) {
		List<Long> scores = new ArrayList<Long>();
		if (SUBMITTED.containsKey(leaderboardId)) {
			for (long[] submit : SUBMITTED.get(leaderboardId)) {
				scores.add(submit[1]);
			}
		}
		return scores;
	}
}
