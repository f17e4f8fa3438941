package com.sytera.games;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of one of our games, given its package name.
 */
public class MoreGames {

    public static void openStore(Activity activity, String packageName) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        activity.startActivity(myIntent);
    }
}
