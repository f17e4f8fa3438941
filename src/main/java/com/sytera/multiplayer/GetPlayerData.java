/*
 * Fetches one user's multiplayer wins and score from the server with a User_GetData post, and
 * stores them in the shared Settings fields.
 */
package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetPlayerData {

	/**
	 * Fetches the player's overall multiplayer wins and score for the multiplayer screen.
	 */
	public void getPlayerData(AsynchronousMethods asynch, String userId) {
		// For the id "-1" no request is made, and the Settings values keep what they held; userId
		// must not be null.
		if (!userId.equals("-1")) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("_function", "User_GetData"));
				nameValuePairs.add(new BasicNameValuePair("userId", userId));
				JSONObject jData = ServerPost.post(asynch, nameValuePairs);

				// If "wins" is missing, getInt throws before either field is set; if only "score"
				// fails, the wins are already updated.
				Settings.overallWins = jData.getInt("wins");
				Settings.overallMultiplayerScore = jData.getInt("score");
			} catch (Exception e) {
				Log.e("zombie multiplayer", "Error in HTTP GET PLAYER DATA: " + e.toString());
			}
		}
	}
}
