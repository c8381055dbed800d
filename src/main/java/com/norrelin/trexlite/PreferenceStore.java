/*
 * Reads the app's private shared preferences file named by Settings.prefsName and returns each
 * setting with a built-in default. On a fresh install this gives music, sound, auto play and
 * doubling on, card speed 1, game type 0 and the green carpet.
 */
package com.norrelin.trexlite;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrelin.trexlite.GameConstants.CardColor;

public class PreferenceStore {

	private SharedPreferences prefs;

	public PreferenceStore(Context ctx) {
		prefs = ctx.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE);
	}

	public String getPlayerName() {
		String name = prefs.getString("Player1", "Player1");

		// A stored empty name also falls back to the default, not only a missing key.
		if ((name == null) || (name.length() == 0)) {
			name = "Player1";
		}

		return name;
	}

	public boolean isMusicOn() {
		return prefs.getBoolean("Music", true);
	}

	public boolean isSoundOn() {
		return prefs.getBoolean("Sound", true);
	}

	public boolean isAutoPlay() {
		return prefs.getBoolean("AutoPlay", true);
	}

	public Float getCardSpeed() {
		return prefs.getFloat("CardSpeed", 1f);
	}

	public boolean isDoubling() {
		return prefs.getBoolean("Doubling", true);
	}

	public int getGameType() {
		return prefs.getInt("GameType", 0);
	}

	public int getCarpet() {
		return prefs.getInt("Carpet", CardColor.GREEN.ordinal());
	}

}
