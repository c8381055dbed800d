package com.norrelin.trexlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.dialog.CrashReportDialog;
import org.acra.sender.SenderService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/** Job 14: crash reports (ACRA, DIALOG mode). */
public class CrashReportTest extends HostTest {
	@Test
	public void aCrashReportAsksFirstThenCarriesTheAppLogAndTheGameState() throws Exception {
		GameDriver.newGame(d -> true); // a deal puts the hands into the report's custom data
		String[] received = { null };
		// Port 0 lets the system pick a free port, which is read back for the form address.
		HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		listener.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			// The body is form-encoded. Decoding it lets the asserts match plain field text.
			received[0] = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
			// -1 sends no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		listener.start();
		try {
			assertTrue(ACRA.getConfig().formUri().startsWith("https://")); // the annotation's server, encrypted
			// The settings of this machine's listener: its address (never the annotation's server)
			// and the fields it asks for.
			ACRA.getConfig().setFormUri("http://127.0.0.1:" + listener.getAddress().getPort() + "/report");
			ACRA.getConfig().setCustomReportContent(new ReportField[] { ReportField.STACK_TRACE,
					ReportField.CUSTOM_DATA, ReportField.APPLICATION_LOG });
			// Reporting starts on ACRA's own thread, so the loop below polls for the dialog.
			ACRA.getErrorReporter().handleException(new IllegalStateException("test crash"));
			Intent ask = null;
			// ACRA's thread collects the report and lets its toast show before it asks.
			for (long end = System.currentTimeMillis() + 30000; ask == null && System.currentTimeMillis() < end;) {
				GameDriver.idle(100);
				Thread.sleep(20);
				// This stays null until ACRA starts its dialog.
				ask = shadowOf(app).getNextStartedActivity();
			}
			assertEquals(CrashReportDialog.class.getName(), ask.getComponent().getClassName());
			// Nothing is sent before the user answers.
			assertEquals(null, received[0]);
			Robolectric.buildActivity(CrashReportDialog.class, ask).setup();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			GameDriver.idle(10);

			Intent send = shadowOf(app).getNextStartedService(); // the last one is the dialog's
			// Keeps the last started service, which is the send started by the dialog.
			for (Intent later = send; later != null; later = shadowOf(app).getNextStartedService()) {
				send = later;
			}
			assertEquals(SenderService.class.getName(), send.getComponent().getClassName());
			// The host runs the started service (in ACRA's own process on a device).
			Method handle = SenderService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			// onHandleIntent is protected, so reflection is needed to call it.
			handle.setAccessible(true);
			handle.invoke(Robolectric.buildIntentService(SenderService.class, send).create().get(), send);
		} finally {
			// Stopped in finally, so a failed assert does not leave the port bound.
			listener.stop(0);
		}
		// The received body is the failure message.
		assertTrue(received[0], received[0].contains("test crash"));
		// The deal at the start put the initial hands into the custom data.
		assertTrue(received[0].contains("InitialP1Cards"));
		// The application log has to be part of the report.
		assertTrue(received[0].contains("APPLICATION_LOG=") && received[0].contains(",Game,"));
	}
}
