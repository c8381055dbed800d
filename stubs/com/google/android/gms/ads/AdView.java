package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here): the banner view,
 * inflated from layout XML. There is no ad network, so a loaded banner stays blank.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing, unlike the SDK, which fetches a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
