package com.norrelin.trexlite;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

/** Whether a screen's SoundPlayer has played a sound (the host records each play). */
class Sounds {
	static boolean played(Game game, int rawId) throws Exception {
		// Reads the private soundPlayer and its soundPool by reflection, so renaming either field
		// breaks this at run time.
		Field player = Game.class.getDeclaredField("soundPlayer");
		player.setAccessible(true);
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(player.get(game))).wasResourcePlayed(rawId);
	}
}
