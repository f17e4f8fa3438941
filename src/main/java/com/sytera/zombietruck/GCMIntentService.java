/*
 * Receives push messages for the app, logs registration events and errors, and turns each incoming
 * message into a status-bar notification that opens ZombieActivity. Each message also sets
 * Settings.checkForMore and raises Settings.challengesReceived so other code can react to new
 * challenges.
 */
package com.sytera.zombietruck;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytera.rage.Settings;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMIntentService() {
        // The sender id given to the base class decides which push sender this service registers
        // with.
        super(SENDER_ID);
        Log.d("GCMIntentService", SENDER_ID);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.d("onError", errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.d("onMessage", intent.getExtras() + "");
        CharSequence tickerText = "You have a challenge";
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());

        Intent notifcationIntent = new Intent(this, ZombieActivity.class);
        PendingIntent contetnIntents = PendingIntent.getActivity(this, 0,
                notifcationIntent, 0);

        // The body comes from the message extra; adding an empty string turns a missing extra into
        // the text null.
        notification.setLatestEventInfo(this, "You Have a challenge",
                intent.getExtras().getString("message") + "", contetnIntents);

        // A fixed notification id means each new challenge replaces the earlier notification
        // instead of stacking.
        notificationmanager.notify(1002036458, notification);
        Settings.checkForMore = true;
        Settings.challengesReceived++;
    }

    @Override
    protected void onRegistered(Context context, String regId) {

        Log.d("onRegistered", regId);

    }

    @Override
    protected void onUnregistered(Context context, String regId) {

        Log.d("onUnregistered", regId);
    }

}
