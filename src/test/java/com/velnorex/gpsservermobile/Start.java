/*
 * A manual run against the server given on the command line: it writes the settings from system
 * properties, leaves main, and runs the services up to three times. For each check it prints the
 * notification, the kept id and the next alarm, then clears notifications and fires the alarm, as
 * time passing would.
 */
package com.velnorex.gpsservermobile;

import android.app.Notification;
import android.app.NotificationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The README's start: Android's part under Robolectric, with the settings that a user gives the app.
// mvn -q test -Dtest=Start -Dserver=URL -Didentifier=ID [-Dinterval=MINUTES]
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		AppTest.enable(System.getProperty("server"), System.getProperty("interval"), System.getProperty("identifier"));
		AppTest.launchAndLeave();
		for (int check = 1; check <= 3; check++) {
			AppTest.runServices();
			Notification n = AppTest.shown();
			var alarm = AppTest.alarms().peekNextScheduledAlarm();
			System.out.println("check " + check + ": notification "
					+ (n == null ? "none" : n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT))
					+ "; id kept " + AppTest.kept("push_notify_last_id.txt")
					+ "; next alarm " + (alarm == null ? "none" : "in " + AppTest.minutesToAlarm() + " min"));
			// With no alarm, gspush will not start again, and fireAlarm would have nothing to
			// fire.
			if (alarm == null)
				return;
			AppTest.app().getSystemService(NotificationManager.class).cancelAll();
			AppTest.fireAlarm();
		}
	}
}
