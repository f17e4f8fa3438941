/*
 * Links the given Facebook id to the current user on the game server, and switches the device to
 * another user id if the server reports one. The Facebook id and Settings.userID are sent as a
 * form-encoded User_SetFacebookId POST to the worker hub's DATABASE_IP. The whole reply body is
 * read as text and parsed as JSON. If functionOutcome.existingId differs from Settings.userID,
 * that id is saved as the user, a Facebook reset is flagged and GCM registration runs again.
 * Failures are logged and not rethrown, and the client is always shut down.
 */
package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.libgdxparts.Game;
import com.sytera.rage.Settings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddFacebookId {

	public void addFacebookId(AsynchronousMethods asynch, String id, Game game) {
		// create a new http client and post
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost(asynch.DATABASE_IP);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("_function", "User_SetFacebookId"));
			nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
			nameValuePairs
					.add(new BasicNameValuePair("userFacebookId", id));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			// Get a response from the web app
			InputStream is = resEntity.getContent();
			// The reader's buffer is 8 characters, so long replies are read in many small chunks;
			// each line gets its newline back so the JSON text keeps its shape.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			String result = sb.toString();
			if (result != null && !result.isEmpty()) {
				
				JSONObject jObject = new JSONObject(result);
				
				try {
					JSONObject jData = jObject.getJSONObject("functionOutcome");
					String existingId = jData.getString("existingId");
					// A different existingId means the server already tied this Facebook id to
					// another account, so the device takes over that account; an equal id means
					// nothing changes.
					if (!Settings.userID.equals(existingId)) {
						game.getBase().saveUserId(existingId);
						Settings.resetFacebook = true;
						asynch.setGCM(game);
					}
				} catch (Exception e) {
					Log.e("zombie multiplayer login", "Error in HTTP SHIZ EDIT FACEBOOK ID: " + e.toString());
					// Returning here still runs the finally block, so the connection is shut down
					// on this path too.
					return;
				}
			}

		} catch (Exception e) {

			Log.e("zombie multiplayer login internal", "Error in HTTP SHIZ EDIT FACEBOOK ID: " + e.toString());
		} finally {
			// closes the connection and the answer read from it
			httpclient.getConnectionManager().shutdown();
		}
	}
}
