package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.libgdxparts.Game;
import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetGCMID {

	/**
	 * Sends the GCM registration id (regId) for the user, so the server can push new challenges.
	 * Nothing is sent without a user or an id.
	 */
	public void setGCM(Game game, AsynchronousMethods asynch) {
		if (!Settings.userID.equals("-1") && !Settings.regId.equals("")) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("_function", "User_SetGCMId"));
				nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
				nameValuePairs.add(new BasicNameValuePair("gcmId", Settings.regId));
				ServerPost.post(asynch, nameValuePairs);
			} catch (Exception e) {
				Log.e("zombie multiplayer", "Error in HTTP SET GCM ID: " + e.toString());
			}
		}
	}
}
