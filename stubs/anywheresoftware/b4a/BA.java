package anywheresoftware.b4a;

import java.lang.reflect.Method;
import java.util.HashMap;

// Stand-in for the BASIC-to-Android runtime (served by no registry): a module's context, its subs
// and its paused state, with only the members that the project calls.
public class BA {
	public static android.content.Context applicationContext;
	public final android.content.Context context;
	public BA processBA;
	public android.app.Service service;
	public final HashMap<String, Method> htSubs = new HashMap<>();
	private boolean paused = true;

	public BA(android.content.Context context, Object layout, BA sharedBA, String packageName, String className) {
		this.context = context;
		applicationContext = context.getApplicationContext();
	}
	public void loadHtSubs(Class<?> module) {
		for (Method m : module.getMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(), m);
	}
	// Calls the module's static sub for the event; null when it has none.
	public Object raiseEvent(Object sender, String event, Object... params) {
		Method m = htSubs.get(event.toLowerCase());
		if (m == null)
			return null;
		try {
			return m.invoke(null, params);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Both flags are ignored here: a missing sub gives null and a paused module still gets the
	 * event, unlike B4A, which errors on a missing sub when asked to and skips events during a
	 * pause.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		return raiseEvent(sender, event, params);
	}
	public boolean runHook(String name, Object target, Object[] args) {
		return raiseEvent(target, name, args) != null;
	}
	public void setActivityPaused(boolean value) {
		paused = value;
	}
	public boolean isActivityPaused() {
		return paused;
	}
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}
	public static void LogInfo(String text) {
		android.util.Log.i("B4A", text);
	}
	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}
	public static String NumberToString(double d) {
		return d == (long) d ? Long.toString((long) d) : Double.toString(d);
	}
	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}
}
