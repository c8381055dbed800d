package com.google.android.gms.games.a.m;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.a.n;

/**
 * Stand-in for Google Play Games services (not served by any registry here): the result of a score
 * submit, under the obfuscated names the sources use: a() is the status, c() the submission data.
 */
public final class d {

	private final Status status;
	private final n data;

	public d(Status status, n data) {
		this.status = status;
		this.data = data;
	}

	public Status a() {
		return status;
	}

	public n c() {
		return data;
	}
}
