package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteChallenge {

	/**
	 * Deletes the challenge at this position of the list on the server, then has the multiplayer
	 * screen load the list again.
	 */
	public void deleteChallenge(String challengeId, int position, AsynchronousMethods asynch) {
		if (delete(challengeId, asynch)) {
			Settings.resetFacebook = true;
		}
	}

	/**
	 * Deletes the challenge on the server without reloading the list.
	 */
	public void autoDeleteChallenge(String challengeId, AsynchronousMethods asynch) {
		delete(challengeId, asynch);
	}

	static boolean delete(String challengeId, AsynchronousMethods asynch) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("_function", "Challenge_Delete"));
			nameValuePairs.add(new BasicNameValuePair("challengeId", challengeId));
			nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
			ServerPost.post(asynch, nameValuePairs);
			return true;
		} catch (Exception e) {
			Log.e("zombie multiplayer", "Error in HTTP DELETE CHALLENGE: " + e.toString());
			return false;
		}
	}
}
