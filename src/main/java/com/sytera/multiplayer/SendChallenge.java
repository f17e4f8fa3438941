package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendChallenge {

	/**
	 * Sends a new challenge to challengeeId with this player's run: the level (offset by 100,
	 * like the reply), time and ghost. finishedChallenge is set once the server has taken it.
	 */
	public void challenge(AsynchronousMethods asynch) {
		if (!Settings.userID.equals("-1")) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
				nameValuePairs.add(new BasicNameValuePair("_function", "Challenge_Send"));
				nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
				nameValuePairs.add(new BasicNameValuePair("challengeeId", Settings.challengeeId));
				nameValuePairs.add(new BasicNameValuePair("level", (Settings.level - 100) + ""));
				nameValuePairs.add(new BasicNameValuePair("challengerTime", "" + Settings.levelTime));
				nameValuePairs.add(new BasicNameValuePair("challengerGhost", Settings.ghostString));
				nameValuePairs.add(new BasicNameValuePair("versionNumber", Settings.versionNumber + ""));
				ServerPost.post(asynch, nameValuePairs);

				Settings.finishedChallenge = true;
			} catch (Exception e) {
				Log.e("zombie multiplayer challenge", "Error in HTTP SEND CHALLENGE: " + e.toString());
			}
		}
	}
}
