/*
 * Crash-report sender that adds the text buffered in Logger to the report under APPLICATION_LOG.
 * It sends nothing itself.
 */
package com.norrelin.trexlite;

import android.content.Context;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class MyACRASender implements ReportSender{

	
	@Override
	public void send(Context context, CrashReportData errorContent)
			throws ReportSenderException {
		//attach console log
		errorContent.put(ReportField.APPLICATION_LOG, Logger.buffer.toString());

	}
	
	

}
