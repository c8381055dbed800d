package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here): a full-screen ad.
 * There is no ad network, so loadAd completes at once and show closes the ad at once, telling
 * the listener through onAdClosed.
 */
public class InterstitialAd {

	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Done at once, unlike the SDK, which loads in the background.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** A load never stays pending: loadAd finishes before it returns. */
	public boolean isLoading() {
		return false;
	}

	/** Shows the loaded ad, which is used up and closes at once; does nothing if none is loaded. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
