/*
 * Checks what PreferenceStore reads from the shared preferences file named by Settings.prefsName.
 * It covers the defaults when a key is absent, the values written under the keys the settings and
 * game-type screens use, and an empty player name reading as Player1.
 */
package com.norrelin.trexlite;

import static org.junit.Assert.*;

import org.junit.Test;

public class PreferenceStoreTest extends HostTest {
	@Test
	public void unsavedSettingsTakeTheirDefaultsAndAnEmptyNameIsPlayer1() {
		PreferenceStore p = new PreferenceStore(app);
		assertEquals("Player1", p.getPlayerName());
		assertTrue(p.isMusicOn() && p.isSoundOn() && p.isAutoPlay() && p.isDoubling());
		// Card speed defaults to 1.0, game type to 0 and the carpet to GREEN's ordinal.
		assertEquals(1f, p.getCardSpeed(), 0);
		assertEquals(0, p.getGameType());
		assertEquals(GameConstants.CardColor.GREEN.ordinal(), p.getCarpet());
		// A stored empty name still reads as the default Player1.
		app.getSharedPreferences(Settings.prefsName, 0).edit().putString("Player1", "").commit();
		assertEquals("Player1", p.getPlayerName());
	}

	@Test
	public void readsTheFileAndKeysTheSettingsAndGameTypeScreensWrite() {
		// The values are committed before the store is made, so it reads them as written.
		app.getSharedPreferences(Settings.prefsName, 0).edit().putString("Player1", "Noor").putBoolean("Music", false)
				.putBoolean("Sound", false).putBoolean("AutoPlay", false).putBoolean("Doubling", false)
				.putFloat("CardSpeed", 1.5f).putInt("GameType", 2).putInt("Carpet", 3).commit();
		PreferenceStore p = new PreferenceStore(app);
		assertEquals("Noor", p.getPlayerName());
		assertFalse(p.isMusicOn() || p.isSoundOn() || p.isAutoPlay() || p.isDoubling());
		assertEquals(1.5f, p.getCardSpeed(), 0);
		assertEquals(2, p.getGameType());
		assertEquals(3, p.getCarpet());
	}
}
