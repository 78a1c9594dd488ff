package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import anywheresoftware.b4a.BA;

// Stand-in for the runtime's notification (served by no registry), built on Android's own.
public class NotificationWrapper {
	private Notification.Builder builder;
	private int defaults;
	private String tag;
	Notification notification;

	static String channel(Context context) {
		context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("b4a", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
		return "b4a";
	}
	public void Initialize() {
		builder = new Notification.Builder(BA.applicationContext, channel(BA.applicationContext));
		defaults = 0;
	}
	public void setSound(boolean value) {
		// Only ever adds the flag: false leaves an earlier true in place, unlike B4A, where false
		// turns it off.
		defaults |= value ? Notification.DEFAULT_SOUND : 0;
	}
	public void setVibrate(boolean value) {
		defaults |= value ? Notification.DEFAULT_VIBRATE : 0;
	}
	public void setLight(boolean value) {
		defaults |= value ? Notification.DEFAULT_LIGHTS : 0;
	}
	public void setAutoCancel(boolean value) {
		builder.setAutoCancel(value);
	}
	public void setIcon(String drawable) {
		Context c = BA.applicationContext;
		builder.setSmallIcon(c.getResources().getIdentifier(drawable, "drawable", c.getPackageName()));
	}
	// Title, text and tag; a tap opens the given activity (none when null).
	public void SetInfo2New(BA ba, CharSequence title, CharSequence body, CharSequence tag, Object activity) {
		this.tag = tag.toString();
		builder.setContentTitle(title).setContentText(body).setDefaults(defaults);
		if (activity != null)
			builder.setContentIntent(PendingIntent.getActivity(BA.applicationContext, 0, new Intent(BA.applicationContext, (Class<?>) activity), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		notification = builder.build();
	}
	public void Notify(int id) {
		BA.applicationContext.getSystemService(NotificationManager.class).notify(tag, id, notification);
	}
}
