/*
 * Android service that polls the chosen server for new events and posts a notification. Each start
 * takes a partial wake lock, loads the server URL and reads flags from internal files. It
 * schedules its own next start with StartServiceAt and, when an identifier is known, sends one
 * HTTP job. _jobdone compares the returned event id with the last stored id, notifies if it is
 * newer, and stops the service. The lifecycle overrides route Android callbacks into
 * service_create, service_start and service_destroy events through processBA, and the polling
 * state lives in static fields.
 */
package com.velnorex.gpsservermobile;

import anywheresoftware.b4a.BA;

public class gspush extends android.app.Service {
	/**
	 * Forwards any broadcast it receives to this service, with the original intent stored under
	 * "b4a_internal_intent".
	 */
	public static class gspush_BR extends android.content.BroadcastReceiver {

    @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (gspush) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, gspush.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
                    (context, in, false, BA.class);
        }

    }
    /**
     * Set in onCreate and cleared in onDestroy. The static event methods dereference
     * mostCurrent._service and mostCurrent._common, so they need a live instance.
     */
    static gspush mostCurrent;
	public static BA processBA;

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Held from service_start until service_destroy releases it.
 */
public static anywheresoftware.b4a.phone.Phone.PhoneWakeState _pws = null;
public static anywheresoftware.b4a.objects.NotificationWrapper _notificationpush = null;
/**
 * Interval in minutes, kept as a string.
 */
public static String _settpushnotifymobileinterval = "";
/**
 * Read from push_notify_identifier.txt; the server is only contacted when this is non-empty.
 */
public static String _settpushnotifyidn = "";
public static int _lowestpushnotifymobileinterval = 0;
public main _main = null;
public common _common = null;
public gsstartup _gsstartup = null;
public httputils2service _httputils2service = null;
private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static Class<?> getObject() {
		return gspush.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
		// processBA is built once per process; later creations reuse it and skip this global
		// setup.
		if (processBA == null) {
			processBA = new BA(this, null, null, "com.velnorex.gpsservermobile", "com.velnorex.gpsservermobile.gspush");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Runs main's initializeProcessGlobals by reflection before any event is raised;
                // any failure becomes a RuntimeException and aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
			processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
		}
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.velnorex.gpsservermobile.gspush", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only if startFromServiceCreate returns true; otherwise the
        // queued runnable in onStartCommand raises it before handleStart, so create always comes
        // before start.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (gspush) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
        
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy callback forwards with zero flags and startId.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
			public void run() {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Service (gspush) Create **");
                processBA.raiseEvent(null, "service_create");
                handleStart(intent);
                anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
			}
		});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_STICKY lets the system recreate the service after it kills it.
		return android.app.Service.START_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (gspush) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// Picks the call by parameter count: _service_start takes an IntentWrapper, so the
    		// intent is first wrapped by handleStartIntent.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
    @Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (gspush) Destroy **");
		// Raised while processBA.service is still set, so service_destroy can release the wake
		// lock.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
// Notifies when the server reports an event id newer than the last one stored.
public static String  _jobdone(com.velnorex.gpsservermobile.httpjob _job) throws Exception{
String _lastpushid = "";
// Failed jobs, or jobs with any other name, skip straight to release and stop.
if (_job._success && (_job._jobname).equals("push_new_events")) { 
// The body must be numeric and above zero; "0", "" or text produce no notification.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_job._getstring())) { 
if (Double.parseDouble(_job._getstring())>0) { 
// A missing file counts as last id 0, so the first positive id always notifies.
_lastpushid = BA.NumberToString(0);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_last_id.txt")) { 
_lastpushid = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_last_id.txt");
 };
// With stored "41" and response "42", 42 is saved and a notification is sent. A later "42" is not
// greater, so nothing is sent. The id is saved before notifying.
if (Double.parseDouble(_lastpushid)<Double.parseDouble(_job._getstring())) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_last_id.txt",_job._getstring());
_push_notify();
 };
 };
 };
 };
// Each poll is one-shot: the job is released and the service stopped, and the next run comes from
// the StartServiceAt call in _service_start.
_job._release();
mostCurrent._service.StopAutomaticForeground();
anywheresoftware.b4a.keywords.Common.StopService(processBA,getObject());
return "";
}
public static String  _process_globals() throws Exception{
_pws = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_notificationpush = new anywheresoftware.b4a.objects.NotificationWrapper();
_settpushnotifymobileinterval = "";
_settpushnotifyidn = "";
// Minimum check interval in minutes
_lowestpushnotifymobileinterval = 1;
return "";
}
public static String  _push_new() throws Exception{
com.velnorex.gpsservermobile.httpjob _job = null;
String _url = "";
_url = mostCurrent._common._settserver+"/server/s_service.php?op=push_new_events&identifier="+_settpushnotifyidn;
_job = new com.velnorex.gpsservermobile.httpjob();
// The job name must match the check in _jobdone, and passing this service as the target routes
// completion to _jobdone.
_job._initialize(processBA,"push_new_events",gspush.getObject());
_job._download(_url);
return "";
}
public static String  _push_notify() throws Exception{
// Notifies only while main is paused; in the foreground the new id is still stored but nothing is
// shown.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,main.getObject())) { 
_notificationpush.Initialize();
_notificationpush.setSound(anywheresoftware.b4a.keywords.Common.True);
_notificationpush.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_notificationpush.setIcon("icon");
_notificationpush.setVibrate(anywheresoftware.b4a.keywords.Common.True);
_notificationpush.setLight(anywheresoftware.b4a.keywords.Common.True);
_notificationpush.SetInfo2New(processBA,BA.ObjectToCharSequence(mostCurrent._common._app_name),BA.ObjectToCharSequence(mostCurrent._common._lng_new_event_received),BA.ObjectToCharSequence("events"),main.getObject());
// A fixed id of 2 replaces the previous notification instead of adding another.
_notificationpush.Notify(2);
 };
return "";
}
public static String  _service_create() throws Exception{
// Each stop path calls StopAutomaticForeground before StopService.
mostCurrent._service.AutomaticForegroundMode = anywheresoftware.b4a.objects.ServiceHelper.FOREGROUND_ALWAYS;
return "";
}
public static String  _service_destroy() throws Exception{
_pws.ReleasePartialLock();
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Released only in service_destroy.
_pws.PartialLock(processBA);
mostCurrent._common._loadsettings(processBA);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_mobile.txt")) { 
// Polling runs only when the file holds exactly "true"; any other content stops the service
// without scheduling another start.
if ((anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_mobile.txt")).equals("true")) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_mobile_interval.txt")) { 
if (anywheresoftware.b4a.keywords.Common.IsNumber(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_mobile_interval.txt"))) { 
_settpushnotifymobileinterval = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_mobile_interval.txt");
// Clamps to the minimum, e.g. "0.5" becomes "1".
if (Double.parseDouble(_settpushnotifymobileinterval)<_lowestpushnotifymobileinterval) { 
_settpushnotifymobileinterval = BA.NumberToString(_lowestpushnotifymobileinterval);
 };
 }else {
// Default check interval in minutes
_settpushnotifymobileinterval = BA.NumberToString(10);
 };
 }else {
// A missing interval file also gives the default of 10 minutes.
_settpushnotifymobileinterval = BA.NumberToString(10);
 };
// Schedule the next check; the interval is in minutes
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,getObject(),anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(long) (Double.parseDouble(_settpushnotifymobileinterval)*60*1000),anywheresoftware.b4a.keywords.Common.True);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_identifier.txt")) { 
_settpushnotifyidn = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"push_notify_identifier.txt");
 }else {
// Execution continues after StopService. The identifier keeps any value an earlier start in this
// process left, and only an empty value skips the request.
mostCurrent._service.StopAutomaticForeground();
anywheresoftware.b4a.keywords.Common.StopService(processBA,getObject());
 };
// With an empty identifier no request is sent, but the next start is already scheduled.
if (_settpushnotifyidn.equals("") == false) { 
_push_new();
 };
}else {
// Polling is off here and no next start is scheduled, so polling stops until the service is
// started again.
mostCurrent._service.StopAutomaticForeground();
anywheresoftware.b4a.keywords.Common.StopService(processBA,getObject());
 };
 }else {
// A missing push_notify_mobile.txt also stops polling without scheduling another start.
mostCurrent._service.StopAutomaticForeground();
anywheresoftware.b4a.keywords.Common.StopService(processBA,getObject());
 };
return "";
}
}
