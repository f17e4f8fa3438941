package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetChallengerGhost {

	/**
	 * Fetches the challenger's ghost of a challenge into multiplayerGhostString, which the race
	 * level reads. It is cleared first, so a failed fetch races no old ghost.
	 */
	public void getGhost(String challengeId, AsynchronousMethods asynch) {
		Settings.multiplayerGhostString = "";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("_function", "Challenge_GetGhost"));
			nameValuePairs.add(new BasicNameValuePair("challengeId", challengeId));
			nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
			JSONObject jData = ServerPost.post(asynch, nameValuePairs);

			Settings.multiplayerGhostString = jData.getString("ghost");
		} catch (Exception e) {
			Log.e("zombie multiplayer", "Error in HTTP GET GHOST: " + e.toString());
		}
	}
}
