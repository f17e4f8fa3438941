package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.gdxutils.Entity;
import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckIfNewChallenge {

	/**
	 * Asks the server how many challenges the player has. More than are loaded sets checkForMore,
	 * which makes the multiplayer screen fetch them.
	 */
	public void checkIfNewChallenge(Entity scene, AsynchronousMethods asynch) {
		if (!Settings.userID.equals("-1")) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("_function", "Challenge_GetCount"));
				nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
				JSONObject jData = ServerPost.post(asynch, nameValuePairs);

				int loaded = asynch.challengeArray == null ? 0 : asynch.challengeArray.size();
				if (jData.getInt("count") > loaded) {
					Settings.checkForMore = true;
				}
			} catch (Exception e) {
				Log.e("zombie multiplayer", "Error in HTTP CHECK NEW CHALLENGE: " + e.toString());
			}
		}
	}
}
