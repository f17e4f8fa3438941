/*
 * Answers a broadcast by posting one status-bar notification that reopens ZombieActivity when
 * tapped, and offers a static helper that cancels a scheduled alarm by its request code.
 */
package com.sytera.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytera.R;
import com.sytera.zombietruck.ZombieActivity;

public class AlarmReceiver extends BroadcastReceiver {

	private enum XmlState {
		UNKNOWN, PAGECOUNT, ID, TIME, CODE,
	}

	/**
	 * Request codes for separate alarms; cancel must be given the same code used when scheduling,
	 * because a PendingIntent is matched by its request code together with its intent.
	 */
	public static final int CODE = 1994376;
	public static final int CODE2 = 1994375;
	public static final int CODE3 = 1994377;

	private static final int NOTIFICATION_ID = 12534;

	@Override
	public void onReceive(Context context, Intent intent) {
		zombieAlert(context);
	}

	private void zombieAlert(Context context) {
		NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, " Go Crush Some Zombies!", System.currentTimeMillis());

		Intent notifyIntent = new Intent(context, ZombieActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings a running ZombieActivity to the front instead of
		// stacking a new copy on top of it.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent1 = PendingIntent
				.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(context, " Go Crush Some Zombies", " Come back and crush some more zombies!", intent1);

		// Zero defaults means no default sound, vibration or lights; AUTO_CANCEL removes the
		// notification once the user taps it.
		notification.defaults = 0;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// A fixed id means a later alarm replaces the earlier notification rather than adding a
		// second one.
		mManager.notify(NOTIFICATION_ID, notification);

	}

	/**
	 * Cancels the come-back alarm that ZombieActivity set with this request code (CODE, CODE2 or
	 * CODE3).
	 */
	public static void cancel(Context context, int code) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, code,
				new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
