/*
 * Holds one request's name, target and outcome: _download hands the job to httputils2service,
 * which fills _response and _success off the main thread and then raises jobdone on _target.
 */
package com.velnorex.gpsservermobile;

import anywheresoftware.b4a.BA;

// One HTTP request; when it ends it goes to its target as the event jobdone.
public class httpjob {
public BA ba;
public String _jobname = "";
public boolean _success = false;
public Object _target = null;
public byte[] _response = null;
public String  _initialize(BA _ba,String _name,Object _target) {
ba = _ba;
_jobname = _name;
this._target = _target;
return "";
}
public String  _download(String _link) {
httputils2service._submitjob(this,_link);
return "";
}
public String  _getstring() {
// A job that failed leaves _response null, so decoding it then throws.
return new String(_response,java.nio.charset.StandardCharsets.UTF_8);
}
public String  _release() {
_response = null;
return "";
}
}
