package com.norrelin.trexlite;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (not a test): Robolectric is the device. The real MyApplication is created as Android
 * would, the launcher's intent opens TrexActivity, and the main menu is printed.
 * Run: mvn -q test -Dtest=Start
 */
public class Start extends HostTest {
	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launcher intent, so a launcher that is not a
		// TrexActivity fails the asSubclass cast below.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		System.out.println("Application: " + app.getClass().getName() + ", launcher: " + launcher.getSimpleName());
		TrexActivity menu = (TrexActivity) Robolectric.buildActivity(launcher.asSubclass(TrexActivity.class), launch).setup().get();
		print(menu.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth first. A hidden group is still walked, so its visible children print. A
	 * view that is not a button or group prints only when visible and given an id.
	 */
	private void print(View view) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			System.out.println("  [" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.getVisibility() == View.VISIBLE && view.getId() != View.NO_ID) {
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")");
		}
	}
}
