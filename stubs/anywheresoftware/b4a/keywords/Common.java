package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import anywheresoftware.b4a.BA;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

// Stand-in for the runtime's keywords (served by no registry), on Android's own classes.
public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	/**
	 * Fixed at 1 here; in B4A it is the screen's scale, so scaled sizes come out unscaled.
	 */
	public static float Density = 1;
	public static final FileKeywords File = new FileKeywords();
	public static final DateTimeKeywords DateTime = new DateTimeKeywords();

	public static class FileKeywords {
		public String getDirInternal() {
			return BA.applicationContext.getFilesDir().toString();
		}
		public boolean Exists(String dir, String name) {
			return new java.io.File(dir, name).exists();
		}
		public String ReadString(String dir, String name) throws java.io.IOException {
			return new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8);
		}
		public void WriteString(String dir, String name, String text) throws java.io.IOException {
			Files.write(Paths.get(dir, name), text.getBytes(StandardCharsets.UTF_8));
		}
	}
	public static class DateTimeKeywords {
		public long getNow() {
			return System.currentTimeMillis();
		}
	}
	public static boolean IsNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	// A module's processBA; a module that has not started yet counts as paused.
	private static BA moduleBA(Object component) throws Exception {
		return (BA) ((Class<?>) component).getField("processBA").get(null);
	}
	public static boolean IsPaused(BA ba, Object component) throws Exception {
		BA module = moduleBA(component);
		return module == null || module.isActivityPaused();
	}
	// Raises the sub on the module, on the main thread.
	public static void CallSubDelayed2(BA ba, final Object component, final String sub, final Object arg) {
		// Posted without checks in this stub, unlike B4A, which starts a target service that is
		// not running; here a module whose processBA is still null makes the call throw.
		new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
			try {
				moduleBA(component).raiseEvent(arg, sub, arg);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
	public static void StartService(BA ba, Object service) {
		BA.applicationContext.startService(new Intent(BA.applicationContext, (Class<?>) service));
	}
	public static void StopService(BA ba, Object service) {
		BA.applicationContext.stopService(new Intent(BA.applicationContext, (Class<?>) service));
	}
	// The alarm reaches the service through its receiver, <service>$<service>_BR.
	public static void StartServiceAt(BA ba, Object service, long time, boolean wakeUp) throws ClassNotFoundException {
		Class<?> c = (Class<?>) service;
		Intent i = new Intent(BA.applicationContext, Class.forName(c.getName() + "$" + c.getSimpleName() + "_BR"));
		PendingIntent pi = PendingIntent.getBroadcast(BA.applicationContext, 1, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) BA.applicationContext.getSystemService(android.content.Context.ALARM_SERVICE)).set(wakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
	}
}
