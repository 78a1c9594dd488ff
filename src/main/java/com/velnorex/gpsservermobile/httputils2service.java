/*
 * Each job gets its own thread; _success turns true only after the whole body is read, and jobdone
 * is raised whether the request worked or not.
 */
package com.velnorex.gpsservermobile;

import anywheresoftware.b4a.BA;

// Runs a job's GET off the main thread and hands the job back as jobdone, on the main thread.
public class httputils2service {
public static String  _submitjob(final httpjob _job,final String _link) {
new Thread(() -> {
try {
java.net.HttpURLConnection _connection = (java.net.HttpURLConnection) new java.net.URL(_link).openConnection();
try (java.io.InputStream _in = _connection.getInputStream()) {
// getInputStream throws on an error status such as 404, so the job counts as failed.
_job._response = _in.readAllBytes();
}
_job._success = true;
} catch (Exception e) {
BA.LogInfo("** Job (" + _job._jobname + ") failed: " + e + " **");
}
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(_job.ba,_job._target,"jobdone",_job);
}).start();
return "";
}
}
