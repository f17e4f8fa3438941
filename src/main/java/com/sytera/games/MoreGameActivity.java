/*
 * Shows a remote games list in a landscape-locked WebView from the moregames layout; the page path
 * ends with this app's package name, so each app gets its own list.
 */
package com.sytera.games;

import android.app.ActivityGroup;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.sytera.R;

public class MoreGameActivity extends ActivityGroup {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.setContentView(R.layout.moregames);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("http://www.games.example/android/moregames/applist/" + getPackageName());


    }
}
