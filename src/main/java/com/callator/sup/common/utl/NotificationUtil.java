/*
 * Builds and posts status-bar notifications through one lazily created instance bound to the
 * application context. Every show method starts from the shared builder on one channel, adds its
 * own extras, and posts under the caller's id, so a later post with the same id replaces the
 * earlier one and cancelNotity removes it.
 */
package com.callator.sup.common.utl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.callator.sup.common.base.MyApplication;

/**
 * Shows the app's status-bar notifications, from any thread. A small icon of 0 means the app's icon.
 */
public class NotificationUtil {
	private static final String CHANNEL_ID = "hong";
	private static NotificationUtil instance;
	private final Context context;
	private final NotificationManager manager;

	private NotificationUtil(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26, notifications need an existing channel, so one is registered here, named
		// after the app's label.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public static synchronized NotificationUtil getInstance() {
		if (instance == null) instance = new NotificationUtil(MyApplication.context);
		return instance;
	}

	private NotificationCompat.Builder builder(String title, String text, int smallIcon, PendingIntent pi) {
		// If the app's own icon is also 0, the system default icon is used: smallIcon 0 with app
		// icon 0 ends at sym_def_app_icon.
		int icon = smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon;
		return new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true);
	}

	public void showWarning(String title, String text, int id, int smallIcon, PendingIntent pi) {
		manager.notify(id, builder(title, text, smallIcon, pi).build());
	}

	/**
	 * Like showWarning, with the default sound, vibration and lights.
	 */
	public void showError(String title, String text, int id, int smallIcon, PendingIntent pi) {
		manager.notify(id, builder(title, text, smallIcon, pi)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setPriority(NotificationCompat.PRIORITY_HIGH).build());
	}

	/**
	 * A progress bar at progress of 100; it stays until 100 is reached, and alerts only once.
	 */
	public void showProgress(String title, String text, int smallIcon, int id, int progress, PendingIntent pi) {
		// smallIcon comes before id here, unlike the other show methods. At progress 40 the
		// notification is ongoing and cannot be swiped away; at 100 it becomes ordinary and is
		// dismissed when tapped.
		manager.notify(id, builder(title, text, smallIcon, pi)
				.setProgress(100, progress, false)
				.setOngoing(progress < 100)
				.setOnlyAlertOnce(true).build());
	}

	public void cancelNotity(int id) {
		manager.cancel(id);
	}
}
