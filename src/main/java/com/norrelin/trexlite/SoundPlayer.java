/*
 * Loads five game sounds into a SoundPool when constructed and plays them by the public SOUND_
 * constants. Each constant maps to the sample ID the pool returned when loading.
 */
package com.norrelin.trexlite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	public static final int SOUND_CARD_THROWN = 1;
	public static final int SOUND_FIRST_PLACE = 2;
	public static final int SOUND_SECOND_PLACE = 3;
	public static final int SOUND_THIRD_PLACE = 4;
	public static final int SOUND_FOURTH_PLACE = 5;
	
	private Context context;
	private SoundPool soundPool;	
	private HashMap<Integer, Integer> soundIds;
	
	public SoundPlayer(Context context)
	{
		this.context = context;
		loadSounds();	
	}
	
	private void loadSounds()
	{		
		// At most four sounds play at once, all on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100); 
		soundIds = new HashMap<Integer, Integer>();
		soundIds.put(SOUND_CARD_THROWN, soundPool.load(this.context, R.raw.card_thrown, 1));
		soundIds.put(SOUND_FIRST_PLACE, soundPool.load(this.context, R.raw.first_place, 1));
		soundIds.put(SOUND_SECOND_PLACE, soundPool.load(this.context, R.raw.second_place, 1));
		soundIds.put(SOUND_THIRD_PLACE, soundPool.load(this.context, R.raw.third_place, 1));
		soundIds.put(SOUND_FOURTH_PLACE, soundPool.load(this.context, R.raw.fourth_place, 1));
	}
	
	public void playSound(int key)
	{
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Volume follows the music stream's current level as a fraction of its maximum; 7 of 15
		// plays at about 0.47 on both channels, once, at normal rate.
		float streamVolume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) /
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A key without a loaded entry gets null from the map and throws on unboxing.
		soundPool.play(soundIds.get(key), streamVolume, streamVolume, 1, 0, 1.0f);
	}
}
