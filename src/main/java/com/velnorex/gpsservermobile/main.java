/*
 * The launcher screen: onCreate records the instance, makes a new BA each time, runs every
 * module's process globals once per process, then _activity_create loads the settings and starts
 * gspush. onResume and onPause keep the BA's paused flag current, which is what IsPaused(main)
 * reads, so other modules can tell whether this screen is in front.
 */
package com.velnorex.gpsservermobile;

import anywheresoftware.b4a.BA;

public class main extends android.app.Activity {
	public static main mostCurrent;
	public static BA processBA;
	static boolean processGlobalsRun = false;
public common _common = null;
    public static Class<?> getObject() {
		return main.class;
	}
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// Judged before processBA is replaced, so it is true only when no earlier screen in this
		// process made one.
		boolean firstTime = processBA == null;
		processBA = new BA(this, null, null, "com.velnorex.gpsservermobile", "com.velnorex.gpsservermobile.main");
		initializeProcessGlobals();
		try {
			_activity_create(firstTime);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	// Runs every module's _process_globals, once a process.
	public static void initializeProcessGlobals() {
		if (processGlobalsRun == false) {
			processGlobalsRun = true;
			try {
				common._process_globals();
				gspush._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		processBA.setActivityPaused(false);
	}
	@Override
	public void onPause() {
		super.onPause();
		processBA.setActivityPaused(true);
	}
	// Lower-case hex MD5, 32 digits; common._geturlkey calls it on this context.
	public String getMd5Hash(String text) throws Exception {
		byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// Signum 1 keeps the number positive, and %032x pads leading zeros, so a digest starting
		// with zero bytes still gives 32 digits.
		return String.format("%032x", new java.math.BigInteger(1, digest));
	}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._common._loadsettings(processBA);
anywheresoftware.b4a.keywords.Common.StartService(processBA,gspush.getObject());
return "";
}
}
