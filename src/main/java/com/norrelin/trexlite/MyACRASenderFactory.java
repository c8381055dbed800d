/*
 * Factory listed in MyApplication's ReportsCrashes annotation; each create call returns a new
 * MyACRASender and ignores its arguments.
 */
package com.norrelin.trexlite;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class MyACRASenderFactory implements ReportSenderFactory{

	@Override
	public ReportSender create(Context context, ACRAConfiguration config) {
		return new MyACRASender();
	}

}
