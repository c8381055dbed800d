package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not served by any registry here): the status of a call,
 * under the obfuscated member names the sources use: i() is the code (0 for success), c() the
 * message.
 */
public final class Status {

	private final int code;
	private final String message;

	public Status(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int i() {
		return code;
	}

	public String c() {
		return message;
	}
}
