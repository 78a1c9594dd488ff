/*
 * Robolectric tests that drive the app as Android would. Each test starts from cleared process
 * state, with a local EventServer answering from a temp events file and settings written to the
 * app's files directory. runServices plays Android's part for services, and fireAlarm and idle
 * move alarms and the main looper on. The checks cover the server setting, the URL key, when
 * gspush notifies, the kept event id, the alarm interval and the boot path.
 */
package com.velnorex.gpsservermobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Path events;
	HttpServer server;
	String url;

	@Before
	public void freshProcess() throws Exception {
		// The modules keep their BA in statics that outlive a test, so clearing them and
		// processGlobalsRun makes each test behave as the first start of a process.
		main.processBA = gspush.processBA = gsstartup.processBA = null;
		main.processGlobalsRun = false;
		events = Files.createTempFile("events", ".txt");
		// Port 0 lets the system pick a free port, read back from the bound address.
		server = gpsserver.EventServer.start(0, events);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}
	@After
	public void stopServer() {
		server.stop(0);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}
	static void put(String name, String text) throws Exception {
		// A null text writes nothing, so a setting can be left missing.
		if (text != null)
			Files.writeString(new File(app().getFilesDir(), name).toPath(), text);
	}
	static String kept(String name) throws Exception {
		File f = new File(app().getFilesDir(), name);
		return f.exists() ? Files.readString(f.toPath()) : null;
	}
	// The settings that a user gives the app for the push check.
	static void enable(String server, String interval, String identifier) throws Exception {
		put("gss_server.txt", server);
		put("push_notify_mobile.txt", "true");
		put("push_notify_mobile_interval.txt", interval);
		put("push_notify_identifier.txt", identifier);
	}
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	// Runs each service that the app started until it stops itself, as Android would.
	static List<Service> runServices() throws Exception {
		ShadowApplication app = shadowOf(app());
		List<Service> ran = new ArrayList<>();
		// A service started while another runs is queued and handled in a later turn, as gsstartup
		// starting gspush in bootStartsPush.
		for (Intent i; (i = app.getNextStartedService()) != null; ) {
			@SuppressWarnings("unchecked")
			Class<Service> c = (Class<Service>) Class.forName(i.getComponent().getClassName());
			var service = Robolectric.buildService(c, i).create().startCommand(0, 1);
			Intent stopped = null;
			// Up to 250 rounds of 20 ms, about 5 seconds, for a stop request; the looper is idled
			// each round so posted jobdone calls can run.
			for (int t = 0; t < 250 && (stopped = app.getNextStoppedService()) == null; t++) {
				Thread.sleep(20);
				idle();
			}
			assertNotNull(c + " stopped", stopped);
			ran.add(service.get());
			service.destroy();
		}
		return ran;
	}
	static ShadowAlarmManager alarms() {
		return shadowOf(app().getSystemService(AlarmManager.class));
	}
	static long minutesToAlarm() {
		// Rounds to whole minutes so the milliseconds between scheduling and this check don't
		// matter; 299,990 ms gives 5.
		return Math.round((alarms().peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 60000.0);
	}
	static void fireAlarm() {
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();
	}
	static Notification shown() {
		return shadowOf(app().getSystemService(NotificationManager.class)).getNotification("events", 2);
	}
	static void launchAndLeave() {
		// setup runs create, start and resume; pause then marks main's BA paused, so the app
		// treats the screen as left.
		Robolectric.buildActivity(main.class).setup().pause().stop();
	}
	void startPush() {
		app().startService(new Intent(app(), gspush.class));
	}

	@Test
	public void launchingMainStartsPushWithSavedServer() throws Exception {
		put("gss_server.txt", "https://saved.example");
		Robolectric.buildActivity(main.class).setup();
		assertEquals("https://saved.example", common._settserver);
		assertEquals(gspush.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
	@Test
	public void serverSetting() throws Exception {
		Robolectric.buildActivity(main.class).setup();
		assertEquals("https://s1.tracking.example", common._settserver);
		common._settserver = "https://mine.example";
		common._savesettings(main.processBA);
		common._settserver = "";
		common._loadsettings(main.processBA);
		assertEquals("https://mine.example", common._settserver);
		new File(app().getFilesDir(), "gss_server.txt").delete();
		common._app_no_name = true;
		common._loadsettings(main.processBA);
		assertEquals("", common._settserver);
	}
	@Test
	public void onlineOnThisMachine() throws Exception {
		Robolectric.buildActivity(main.class).setup();
		assertTrue(common._checkinternet(main.processBA));
	}
	@Test
	public void urlKey() throws Exception {
		Robolectric.buildActivity(main.class).setup();
		assertEquals("DE9F9AED8087B3A74088D41DA75FF4F8", common._geturlkey(main.processBA, "https://www.tracking.example"));
		// The scheme and a www prefix make no difference to the key, and the key comes out
		// upper-case.
		assertEquals("DE9F9AED8087B3A74088D41DA75FF4F8", common._geturlkey(main.processBA, "http://tracking.example"));
	}

	@Test
	public void newEventNotifiesOnceThroughTheAlarm() throws Exception {
		enable(url, "5", "abc");
		// The server answers the last line for abc, so 10 is the expected id; the line for other
		// is ignored.
		Files.writeString(events, "abc 9\nabc 10\nother 12\n");
		launchAndLeave();
		Service service = runServices().get(0);
		Notification n = shown();
		assertEquals("GPS Server Mobile", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New event(s) received.", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("10", kept("push_notify_last_id.txt"));
		// Id 1 is the automatic foreground notification, and it must have been removed before the
		// service stopped.
		assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
		assertTrue(shadowOf(service).isForegroundStopped());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(5, minutesToAlarm());

		// Clearing lets a second notification show; the alarm brings gspush back with the same
		// events, and since 10 is already kept nothing new may appear.
		app().getSystemService(NotificationManager.class).cancelAll();
		fireAlarm();
		// The started intent carries the alarm's broadcast under b4a_internal_intent, which shows
		// the alarm went through gspush_BR.
		Intent received = shadowOf(app()).peekNextStartedService().getParcelableExtra("b4a_internal_intent");
		assertEquals(gspush.gspush_BR.class.getName(), received.getComponent().getClassName());
		runServices();
		assertNull(shown());
	}
	@Test
	public void noNotificationWhileMainRuns() throws Exception {
		enable(url, "5", "abc");
		Files.writeString(events, "abc 3\n");
		// Main stays resumed here, so IsPaused is false and the id is kept without a notification.
		Robolectric.buildActivity(main.class).setup();
		runServices();
		assertNull(shown());
		assertEquals("3", kept("push_notify_last_id.txt"));
	}
	@Test
	public void noEventOrNoAnswerStopsWithoutNotification() throws Exception {
		enable(url, "5", "abc");
		launchAndLeave();
		// A reply of 0, a non-number and a stopped server (null) must each end with no
		// notification and no kept id.
		for (String reply : new String[] {"0", "new", null}) {
			if (reply != null)
				Files.writeString(events, "abc " + reply + "\n");
			else
				server.stop(0);
			startPush();
			runServices();
			assertNull(reply, shown());
			assertNull(kept("push_notify_last_id.txt"));
		}
	}
	@Test
	public void switchedOffStopsWithoutAlarm() throws Exception {
		launchAndLeave();
		runServices();
		// With the switch false, the run must leave no alarm pending.
		put("push_notify_mobile.txt", "false");
		startPush();
		runServices();
		assertNull(alarms().peekNextScheduledAlarm());
	}
	@Test
	public void intervalIsAtLeastOneMinuteAndTenByDefault() throws Exception {
		enable(url, "0.5", "abc");
		launchAndLeave();
		runServices();
		// Half a minute is raised to the one-minute floor; a non-number and a missing file both
		// fall back to 10.
		assertEquals(1, minutesToAlarm());
		put("push_notify_mobile_interval.txt", "soon");
		startPush();
		runServices();
		assertEquals(10, minutesToAlarm());
		new File(app().getFilesDir(), "push_notify_mobile_interval.txt").delete();
		startPush();
		runServices();
		assertEquals(10, minutesToAlarm());
	}
	@Test
	public void noIdentifierMakesNoRequest() throws Exception {
		enable(url, "5", null);
		server.stop(0);
		launchAndLeave();
		runServices();
		// runServices already saw one stop; a request that failed later would raise jobdone again,
		// so no second stop within 300 ms means none was sent.
		Thread.sleep(300);
		idle();
		assertNull(shadowOf(app()).getNextStoppedService());
	}
	@Test
	public void bootStartsPush() throws Exception {
		// The boot broadcast reaches gsstartup_BR, which starts gsstartup, and that starts gspush,
		// so runServices returns them in that order.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		List<Service> ran = runServices();
		assertEquals(gsstartup.class, ran.get(0).getClass());
		assertEquals(gspush.class, ran.get(1).getClass());
	}
}
