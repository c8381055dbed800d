package com.norrelin.trexlite;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Single shared interstitial manager created on first getInstance; later Context arguments are
 * ignored.
 */
public class AdManager {
    InterstitialAd interstitialAd;
    static final String ADS_ENABLED_KEY = "AdsEnabled";
    private Context appContext;
    public static AdManager instance = null;

    // Notified when a shown ad is closed (or at once when none is shown); see showAd.
    public interface AdCallback {
        void onAdFinished();
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public AdManager(Context context) {
        // The application context keeps the shared instance from holding on to an activity.
        appContext = context.getApplicationContext();
        initAds(appContext); // Use the application context

        // Record the current time so no ad is shown within 2 seconds of
        // instantiation
        lastAdClosedTime = System.currentTimeMillis();
    }

    // Track the last time the ad was closed
    long lastAdClosedTime = 0;

    // Initialize the ad
    private void initAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID"); // Ad Unit
                                                        // ID
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The next ad is requested as soon as one closes so it can be ready for the
                // following call.
                loadAd();

                // Record the time when ad is closed for 2-second logic
                lastAdClosedTime = System.currentTimeMillis();

                // The callback is cleared after use so it runs only once per shown ad.
                if (pendingCallback != null) {
                    pendingCallback.onAdFinished();
                    pendingCallback = null;
                }
            }
        });

        loadAd(); // Initial preloading
    }

    // Preload the ad
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    // False once BaseActivity.setAdsEnabled(false) has turned ads off
    public boolean adsEnabled() {
        return appContext.getSharedPreferences(GameConstants.PREFS_NAME, 0).getBoolean(ADS_ENABLED_KEY, true);
    }

    public void release() {
    }

    AdCallback pendingCallback = null;

    // Show the ad
    public void showAd(AdManager.AdCallback callback) {
        // Calculate how much time has passed since the last ad was closed

        long timeSinceLastAd = System.currentTimeMillis() - lastAdClosedTime;

        // Only show the ad if at least 2 seconds have passed since the last ad
        if (interstitialAd.isLoaded() && timeSinceLastAd >= 2000 && adsEnabled()) {
            pendingCallback = callback;
            interstitialAd.show();
        } else {
            // Otherwise reload the ad if it isn't loading and notify immediately
            if (!interstitialAd.isLoading()) {
                loadAd(); // Preload next ad
            }
            if (callback != null) {
                callback.onAdFinished();
            }
        }
    }
}
