/*
 * Uploads the player's multiplayer score for one challenge through ServerPost, with the user id
 * from Settings; nothing from the answer is kept.
 */
package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostChallengerScore {

	/**
	 * Uploads this player's multiplayer score (multiplayerScore) for a challenge.
	 */
	public void postChallengerScore(String challengeId, AsynchronousMethods asynch) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("_function", "Challenge_PostScore"));
			nameValuePairs.add(new BasicNameValuePair("challengeId", challengeId));
			nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
			// Form values are strings, so the numeric score is turned into its decimal text by
			// concatenating it with an empty string.
			nameValuePairs.add(new BasicNameValuePair("score", Settings.multiplayerScore + ""));
			ServerPost.post(asynch, nameValuePairs);
		} catch (Exception e) {
			// Failures are only logged and swallowed, so a caller cannot tell whether the score
			// was stored.
			Log.e("zombie multiplayer", "Error in HTTP POST SCORE: " + e.toString());
		}
	}
}
