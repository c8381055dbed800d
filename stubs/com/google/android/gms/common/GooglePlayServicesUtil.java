package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services (not served by any registry here): the availability check.
 * The stand-ins in this folder are the services, so they are always available.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Ignores the device, which the real check inspects.
		return ConnectionResult.SUCCESS;
	}

	/** A dialog naming the error code; requestCode is not used. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ")")
				.create();
	}
}
