package com.google.android.gms.games.a;

/**
 * Stand-in for Google Play Games services (not served by any registry here): the data of a score
 * submit, under the obfuscated names the sources use: a(span) is the report for a time span
 * (0 daily, 1 weekly, 2 all time).
 */
public final class n {

	private final a_2[] reports;

	public n(a_2[] reports) {
		this.reports = reports;
	}

	/** The report for the time span, or null for a span with none. */
	public a_2 a(int span) {
		return span >= 0 && span < reports.length ? reports[span] : null;
	}

	/** A report: a is the score submitted, d whether it is a new best for its time span. */
	public static final class a_2 {
		public final long a;
		public final boolean d;

		public a_2(long a, boolean d) {
			this.a = a;
			this.d = d;
		}
	}
}
