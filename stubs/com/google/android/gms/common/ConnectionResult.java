package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (not served by any registry here): the status codes of a
 * Play services check.
 */
public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
