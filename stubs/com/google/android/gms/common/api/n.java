package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not served by any registry here): a result callback, under
 * the obfuscated name the sources use. a receives the result.
 */
public interface n<R> {
	void a(R result);
}
