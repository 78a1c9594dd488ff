package anywheresoftware.b4a.phone;

import android.os.PowerManager;
import anywheresoftware.b4a.BA;

// Stand-in for the runtime's phone library (served by no registry): the partial wake lock.
public class Phone {
	public static class PhoneWakeState {
		private PowerManager.WakeLock partial;

		public void PartialLock(BA ba) {
			if (partial == null)
				partial = BA.applicationContext.getSystemService(PowerManager.class).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "b4a:partial");
			if (!partial.isHeld())
				partial.acquire();
		}
		public void ReleasePartialLock() {
			if (partial != null && partial.isHeld())
				partial.release();
		}
	}
}
