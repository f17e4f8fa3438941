/*
 * Asks the server for the account linked to a Facebook id, on behalf of Settings.userID, and
 * stores the returned id in Settings.challengeeId. The boolean result tells the caller whether to
 * go on: true when the body is empty or names an account with no existing challenge, false when a
 * challenge already exists (Settings.resetFacebook is set and "Challenge Restored" is shown), when
 * the body can't be read as the expected JSON ("User Missing" is shown), or when the request
 * itself fails (only logged).
 */
package com.sytera.multiplayer;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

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

public class GetUserFromFacebook {

	public GetUserFromFacebook() {
	}

	public boolean getUserIdFromFacebook(AsynchronousMethods asynch, String id,
			final Activity context) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(asynch.DATABASE_IP);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("_function", "Account_GetFacebookUser"));
			nameValuePairs.add(new BasicNameValuePair("userFacebookId", id));
			nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			
			String result = sb.toString();
			
			// A newline is appended per line read, so the body is empty only when the server sends
			// no lines; that case skips parsing and returns true with challengeeId unchanged.
			if (result != null && !result.equals("")) {
			
				try {
					JSONObject jObject = new JSONObject(result);
					
					// challengeeId is stored before challengeExists is read, so it is updated even
					// when the method then returns false.
					Settings.challengeeId = jObject.getJSONObject(
							"functionOutcome").getString("id");
					
					boolean chExists = jObject.getJSONObject("functionOutcome")
							.getBoolean("challengeExists");
					if (chExists) {
						Settings.resetFacebook = true;

						context.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context, "Challenge Restored",
										Toast.LENGTH_SHORT).show();

							}

						});
						return false;
						
					}
					
				} catch (Exception e) {
					context.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, "User Missing",
									Toast.LENGTH_SHORT).show();

						}

					});
					return false;
				}
			}

			return true;
			
			
		
		} catch (Exception e) {
			Log.e("zombie multiplayer login",
					"Error in HTTP SHIZ Get User FACEBOOK ID: " + e.toString());
			return false;
		} finally {
			// closes the connection and the answer read from it
			httpClient.getConnectionManager().shutdown();
		}
	}
}
