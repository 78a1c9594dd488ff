package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import anywheresoftware.b4a.BA;

// Stand-in for the runtime's service helper (served by no registry): starting a service from its
// receiver, handing on the received intent, and the automatic foreground mode.
public class ServiceHelper {
	public static final int FOREGROUND_ALWAYS = 3;
	public int AutomaticForegroundMode;
	private final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}
	// Nothing to set up: a notification makes its channel when it is initialized.
	public static void init() {
	}
	public void StopAutomaticForeground() {
		service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
	}

	public static class StarterHelper {
		public static void startServiceFromReceiver(Context context, Intent intent, boolean keepAwake, Class<?> baClass) {
			context.startService(intent);
		}
		// There is no starter service to wait for, so a service starts at once.
		public static boolean startFromServiceCreate(BA ba, boolean b) {
			return true;
		}
		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			handleStart.run();
			return true;
		}
		public static void addWaitForLayout(Runnable r) {
			r.run();
		}
		public static void removeWaitForLayout() {
		}
		// Goes to the foreground when the mode asks for it; the intent that a receiver got is
		// the one handed to the service's start.
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
			if (helper.AutomaticForegroundMode == FOREGROUND_ALWAYS) {
				NotificationWrapper n = new NotificationWrapper();
				n.Initialize();
				n.setIcon("icon");
				n.SetInfo2New(ba, helper.service.getApplicationInfo().loadLabel(helper.service.getPackageManager()), "", "", null);
				helper.service.startForeground(1, n.notification);
			}
			Intent received = intent == null ? null : intent.getParcelableExtra("b4a_internal_intent");
			return new IntentWrapper(received != null ? received : intent);
		}
	}
}
