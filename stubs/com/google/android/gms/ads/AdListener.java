package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here): the ad events an
 * InterstitialAd reports to its listener. Subclasses override what they need.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
