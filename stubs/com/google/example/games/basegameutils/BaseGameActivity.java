package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Stand-in for the Play Games sign-in helper (BaseGameUtils, not served by any registry here): an
 * Activity that signs the player in and out. There is no account service, so a sign-in succeeds.
 * The signed-in state is kept in the app's preferences, so it holds across screens, and each
 * screen hears of it again when it starts. Signing in calls b(), onSignInSucceeded() and
 * onSignedIn(); signing out calls c() and onSignedOut(). The api client is a plain object.
 */
public abstract class BaseGameActivity extends Activity {

	private static final String PREFS = "basegameutils";
	private static final String SIGNED_IN = "signedIn";

	private final Object apiClient = new Object();

	@Override
	protected void onStart() {
		super.onStart();
		if (isSignedIn()) {
			signedIn();
		}
	}

	public Object getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return prefs().getBoolean(SIGNED_IN, false);
	}

	public void beginSignIn() {
		// Succeeds at once with no account prompt, unlike the real helper, which connects in the
		// background.
		prefs().edit().putBoolean(SIGNED_IN, true).commit();
		signedIn();
	}

	public void signIn() {
		beginSignIn();
	}

	public void signOut() {
		prefs().edit().putBoolean(SIGNED_IN, false).commit();
		c();
		onSignedOut();
	}

	/** Called when signed in. */
	public abstract void b();

	/** Called when signed out. */
	public abstract void c();

	public void onSignInSucceeded() {
	}

	/** Never called here (a sign-in succeeds); kept for the screens that override it. */
	public void onSignInFailed() {
	}

	public void onSignedIn() {
	}

	public void onSignedOut() {
	}

	private void signedIn() {
		b();
		onSignInSucceeded();
		onSignedIn();
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(PREFS, MODE_PRIVATE);
	}
}
