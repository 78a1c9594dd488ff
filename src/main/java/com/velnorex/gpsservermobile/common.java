/*
 * Holds the app's shared globals (server list, chosen server URL, UI strings) as static fields,
 * and helpers that load and save the chosen server. _process_globals fills in the defaults and
 * must run before anything reads them. _loadsettings sets _settserver from the internal file
 * gss_server.txt if it exists. Otherwise it uses the first entry of _url_servers, or an empty
 * string when _app_no_name is true. _savesettings writes _settserver back to that file. The other
 * helpers check for a usable IP address and derive a key from a URL by hashing it twice.
 */
package com.velnorex.gpsservermobile;

import anywheresoftware.b4a.BA;

public class common {
	private static common mostCurrent = new common();
	/**
	 * When true, _loadsettings leaves _settserver empty instead of falling back to
	 * _url_servers[0].
	 */
	public static boolean _app_no_name = false;
	public static String _app_name = "";
	public static String _app_version = "";
	/**
	 * Index 0 is the default server; this stays null until _process_globals runs, and
	 * _loadsettings indexes it.
	 */
	public static String[] _url_servers = null;
	public static String _url_web = "";
	/**
	 * The current server base URL; gspush prefixes it directly to "/server/s_service.php", so no
	 * separator is added.
	 */
	public static String _settserver = "";
	public static String _settnewserver = "";
	public static String _lng_about = "";
	public static String _lng_about_text = "";
	public static String _lng_error = "";
	public static String _lng_exit = "";
	public static String _lng_reload = "";
	public static String _lng_ok = "";
	public static String _lng_cancel = "";
	public static String _lng_server = "";
	public static String _lng_custom_server_url = "";
	public static String _lng_enter_custom_server_url = "";
	public static String _lng_wrong_server_url = "";
	public static String _lng_new_event_received = "";
	public static String _lng_internet_connection_must_be_enabled = "";
	public anywheresoftware.b4a.keywords.Common __c = null;
	public main _main = null;
	public gsstartup _gsstartup = null;
	public gspush _gspush = null;
	public httputils2service _httputils2service = null;

	public static Object getObject() {
		// Always throws, because a code module has no instance object; callers use its static
		// members instead.
		throw new RuntimeException("Code module does not support this method.");
	}

	public static String _process_globals() throws Exception{
     _app_no_name = false;
     _app_name = "GPS Server Mobile";
     _app_version = "1.5";
     _url_servers = new String[]{"https://s1.tracking.example","https://s2.tracking.example"};
     _url_web = "www.tracking.example";
     _settserver = "";
     _settnewserver = "";
     _lng_about = "About";
     // Built once from the name, version and web fields, so later changes to those fields do not
     // update it.
     _lng_about_text = _app_name+" "+_app_version+" for use with "+_url_web;
     _lng_error = "Error";
     _lng_exit = "Exit";
     _lng_reload = "Reload";
     _lng_ok = "OK";
     _lng_cancel = "Cancel";
     _lng_server = "Server";
     _lng_custom_server_url = "Custom server URL";
     _lng_enter_custom_server_url = "Enter custom server URL";
     _lng_wrong_server_url = "Wrong server URL or server is not responding.";
     _lng_new_event_received = "New event(s) received.";
     _lng_internet_connection_must_be_enabled = "Internet connection must be enabled, please enable it and try again.";
     return "";
}
// Online when the device has an IP other than loopback, empty or a link-local (scoped) address.
public static boolean _checkinternet(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _sws = null;
_sws = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
// Port 0 lets the system choose a port; the socket is only used to ask for the device IP.
_sws.Initialize(_ba.processBA!=null? _ba.processBA : _ba,0,"");
return (((_sws.GetMyIP().equals("127.0.0.1") == false) && (_sws.GetMyIP().equals("") == false)) && (_sws.GetMyIP().contains("%") == false));
}
// MD5 of the URL without scheme and "www.", digits stripped, hashed again and upper-cased.
public static String _geturlkey(anywheresoftware.b4a.BA _ba,String _url) throws Exception{
anywheresoftware.b4j.object.JavaObject _md5 = null;
_md5 = new anywheresoftware.b4j.object.JavaObject();
// RunMethod finds getMd5Hash by name on the context object at run time, so a missing method fails
// only when the call runs.
_md5.InitializeContext(_ba.processBA!=null? _ba.processBA : _ba);
return BA.ObjectToString(_md5.RunMethod("getMd5Hash",new Object[]{BA.ObjectToString(_md5.RunMethod("getMd5Hash",new Object[]{_url.replace("https://","").replace("http://","").replace("www.","")})).replace(BA.NumberToString(0),"").replace(BA.NumberToString(1),"").replace(BA.NumberToString(2),"").replace(BA.NumberToString(3),"").replace(BA.NumberToString(4),"").replace(BA.NumberToString(5),"").replace(BA.NumberToString(6),"").replace(BA.NumberToString(7),"").replace(BA.NumberToString(8),"").replace(BA.NumberToString(9),"")})).toUpperCase();
}
public static String _loadsettings(anywheresoftware.b4a.BA _ba) throws Exception{
// An existing file wins even if it is empty, which gives an empty server URL.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"gss_server.txt")) { 
_settserver = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"gss_server.txt");
 }else {
if (_app_no_name==anywheresoftware.b4a.keywords.Common.False) { 
_settserver = _url_servers[0];
 }else {
_settserver = "";
 };
 };
return "";
}
public static String _savesettings(anywheresoftware.b4a.BA _ba) throws Exception{
// Overwrites the whole file; an empty _settserver is saved and read back as empty by
// _loadsettings.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"gss_server.txt",_settserver);
return "";
}
}
