/*
 * Once per start the service makes its BA if the process has none, starts gspush and stops itself
 * at once. START_NOT_STICKY keeps Android from restarting it after the process is killed, since it
 * has no work left.
 */
package com.velnorex.gpsservermobile;

import anywheresoftware.b4a.BA;

// Started at boot; it starts gspush, whose alarms do not outlive a restart.
public class gsstartup extends android.app.Service {
	public static class gsstartup_BR extends android.content.BroadcastReceiver {

    @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (gsstartup) OnReceive **");
            // The receiver starts this service rather than gspush itself, with keepAwake false;
            // the broadcast's own intent is not passed on.
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
                    (context, new android.content.Intent(context, gsstartup.class), false, BA.class);
        }

    }
	public static BA processBA;
    public static Class<?> getObject() {
		return gsstartup.class;
	}
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
		// Kept for the whole process, so later starts reuse it; _service_start needs it for
		// StartService and StopService.
		if (processBA == null)
			processBA = new BA(this, null, null, "com.velnorex.gpsservermobile", "com.velnorex.gpsservermobile.gsstartup");
		_service_start();
		return android.app.Service.START_NOT_STICKY;
    }
@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public static String  _service_start() {
anywheresoftware.b4a.keywords.Common.StartService(processBA,gspush.getObject());
anywheresoftware.b4a.keywords.Common.StopService(processBA,getObject());
return "";
}
}
