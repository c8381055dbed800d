package com.norrelin.trexlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Host side (a device's part) for every test: the package is signed with the certificate the
 * build names, and a crash on a background thread fails the test instead of ACRA's exit of the
 * whole test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	protected Application app;

	@Before
	public void host() {
		app = RuntimeEnvironment.getApplication();
		// Set for every test after the application is fetched, so no handler the application
		// installed while starting stays in place.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// Written into the shadow package manager's own package info, so a later signature check
		// reads this certificate.
		sign(app.getString(R.string.cert));
	}

	/** One application a process, as on a device: the next test's application makes its own AdManager. */
	@After
	public void leaveProcess() {
		// getInstance builds a new AdManager once this is null.
		AdManager.instance = null;
		// Each game a test opened through GameDriver is closed, then the list is emptied so the
		// next test starts with none.
		for (GameDriver game : GameDriver.opened) {
			game.close();
		}
		GameDriver.opened.clear();
	}

	/** Opens a screen as Android starts it, ready for a click (past the click debounce). */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		GameDriver.idle(600);
		return activity;
	}

	protected void sign(String certificate) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(certificate) };
	}
}
