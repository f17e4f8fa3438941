// Stand-in for the GCM helper library's GCMRegistrar (push service, not rebuilt), written from
// ZombieActivity's calls. Registration is local: register() gives the device a new id at once,
// keeps it for getRegistrationId() and tells <package>.GCMIntentService through onRegistered.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFS = "com.google.android.gcm";

	/** Every device has the stand-in's push service. */
	public static void checkDevice(Context context) {
	}

	/** The manifest must declare a receiver for the push intents of this package. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(RECEIVE).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for " + RECEIVE + " in the manifest");
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = "local-" + UUID.randomUUID();
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
		Intent intent = new Intent(REGISTRATION).putExtra("registration_id", regId);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
