/*
 * Loads both ghost strings of a challenge's previous round from the server into Settings, clearing
 * them first so that each fetch starts from empty values.
 */
package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetPreviousGhosts {

	/**
	 * Fetches both ghosts of a challenge's previous round for the replay: previousGhost1 is this
	 * player's, previousGhost2 the opponent's.
	 */
	public void getPreviousGhosts(String challengeId, AsynchronousMethods asynch) {
		// Cleared before the request, so a failed post or a missing key leaves "" rather than the
		// ghosts of an earlier challenge.
		Settings.previousGhost1 = "";
		Settings.previousGhost2 = "";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("_function", "Challenge_GetPreviousGhosts"));
			nameValuePairs.add(new BasicNameValuePair("challengeId", challengeId));
			nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
			JSONObject jData = ServerPost.post(asynch, nameValuePairs);

			// The keys are read in order: if prevGhost2 is missing, previousGhost1 keeps its new
			// value while previousGhost2 stays empty.
			Settings.previousGhost1 = jData.getString("prevGhost1");
			Settings.previousGhost2 = jData.getString("prevGhost2");
		} catch (Exception e) {
			Log.e("zombie multiplayer", "Error in HTTP GET PREVIOUS GHOSTS: " + e.toString());
		}
	}
}
