package com.norrelin.trexlite;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * Host side (a device's part): the host's media player can open every sound the app ships, as a
 * one-second clip. Registered for every test in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
	@Override
	public void setDataSource(DataSource dataSource) throws IOException {
		// Registered before super.setDataSource, which looks up the source's media info: 1000 ms
		// long, with no preparation delay.
		addMediaInfo(dataSource, new MediaInfo(1000, 0));
		super.setDataSource(dataSource);
	}
}
