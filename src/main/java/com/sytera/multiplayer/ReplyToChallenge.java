/*
 * Sends the player's result for a received challenge to the multiplayer server as one form-encoded
 * HTTP POST, built from the passed challenge id and iteration count plus timing, ghost and version
 * values read from Settings. The call blocks the calling thread until the server answers. Nothing
 * is sent while Settings.userID is "-1".
 */
package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ReplyToChallenge {

	public void replyToChallenge(AsynchronousMethods asynch, String challengeId, String iterations) {

		if (!Settings.userID.equals("-1")) {
			HttpClient httpclient = new DefaultHttpClient();
			try {

				HttpPost httppost = new HttpPost(asynch.DATABASE_IP);
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(
						11);
				params.add(new BasicNameValuePair("_function",
						"Challenge_Reply"));
				params.add(new BasicNameValuePair("challengeId", challengeId));
				params.add(new BasicNameValuePair("challengerTime", "" + Settings.levelTime));
				params.add(new BasicNameValuePair("iterations", iterations));
				// Sent offset by 100, so for example a Settings.level of 105 goes out as "5".
				params.add(new BasicNameValuePair("level", (Settings.level - 100) + ""));

				params.add(new BasicNameValuePair("prevGhost", Settings.previousGhost));

				params.add(new BasicNameValuePair("challengerGhost", Settings.ghostString));

				params.add(new BasicNameValuePair("prevTime", Settings.previousTime + ""));
				
				params.add(new BasicNameValuePair("versionNumber", Settings.versionNumber + ""));

				httppost.setEntity(new UrlEncodedFormEntity(params));
				httpclient.execute(httppost);
				// Set only when execute returned without throwing; on any exception the flag keeps
				// its old value and the error is only logged.
				Settings.finishedChallenge = true;
			} catch (Exception e) {
				Log.e("zombie multiplayer challenge",
						"Error in HTTP SHIZ Post Challenge: " + e.toString());
			} finally {
				// closes the connection, whose answer is not read
				httpclient.getConnectionManager().shutdown();
			}
		}
	}

}
