/*
 * Uploads the player's recorded ghost for one challenge, sending the user id and ghost text from
 * Settings through ServerPost; the server's answer is read but not used.
 */
package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostChallengerGhost {

	/**
	 * Uploads this player's ghost (ghostString) for a challenge.
	 */
	public void postChallengerGhost(String challengeId, AsynchronousMethods asynch) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("_function", "Challenge_PostGhost"));
			nameValuePairs.add(new BasicNameValuePair("challengeId", challengeId));
			nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
			nameValuePairs.add(new BasicNameValuePair("ghost", Settings.ghostString));
			ServerPost.post(asynch, nameValuePairs);
		} catch (Exception e) {
			// A network failure or an answer without functionOutcome is only logged, so the caller
			// never learns that the ghost did not reach the server.
			Log.e("zombie multiplayer", "Error in HTTP POST GHOST: " + e.toString());
		}
	}
}
