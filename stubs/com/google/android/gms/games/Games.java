package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games services (not served by any registry here): events, counted per
 * event id in this process, and the leaderboards screen. The api client is a plain object.
 */
public final class Games {

	private Games() {
	}

	public static final class Events {
		private static final Map<String, Integer> COUNTS = new HashMap<String, Integer>();

		public static void increment(Object apiClient, String eventId, int amount) {
			COUNTS.put(eventId, count(eventId) + amount);
		}

		/** How many times an event has been counted (for tests). */
		public static int count(String eventId) {
			Integer count = COUNTS.get(eventId);
			return count == null ? 0 : count;
		}
	}

	public static final class Leaderboards {
		public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

		public static Intent getAllLeaderboardsIntent(Object apiClient) {
			return new Intent(ACTION_SHOW_LEADERBOARDS);
		}
	}
}
