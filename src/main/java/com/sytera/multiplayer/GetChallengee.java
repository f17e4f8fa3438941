package com.sytera.multiplayer;

import android.app.Activity;
import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetChallengee {

	/**
	 * Asks the server for a random opponent and sets challengeeId, opponentName and
	 * opponentFacebookId. challengeeId stays "" when none is found, and the player is told.
	 * finishedChallenging is set in every case, since the multiplayer screen waits for it.
	 */
	public void getChallengee(AsynchronousMethods asynch, Activity context) {
		Settings.challengeeId = "";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("_function", "User_GetRandomOpponent"));
			nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
			JSONObject jData = ServerPost.post(asynch, nameValuePairs);

			Settings.opponentName = jData.getString("alias");
			Settings.opponentFacebookId = jData.getString("facebookId");
			Settings.challengeeId = jData.getString("id");
		} catch (Exception e) {
			Log.e("zombie multiplayer", "Error in HTTP GET CHALLENGEE: " + e.toString());
		}
		if (Settings.challengeeId.equals("")) {
			context.runOnUiThread(new ChallengeeErrorRunnable(this, context));
		}
		Settings.finishedChallenging = true;
	}
}
