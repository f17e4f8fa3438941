/*
 * Sends the chosen alias for the current Settings.userID to the game server as a form-encoded
 * User_EditAlias POST to DATABASE_IP. The reply is not read, so the caller gets no confirmation of
 * the change.
 */
package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EditAlias {
	public void editAlias(AsynchronousMethods asynch, String alias) {
		// create a new http client and post
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(asynch.DATABASE_IP);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("_function", "User_EditAlias"));
			nameValuePairs.add(new BasicNameValuePair("userId", Settings.userID));
			nameValuePairs
					.add(new BasicNameValuePair("alias", alias));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Only a failed request is noticed here; whatever the server answers is discarded.
			httpclient.execute(httpPost);
			
		} catch (Exception e) {

			// Any exception, including a failed encoding or connection, is logged and swallowed,
			// so the caller carries on as if the alias changed.
			Log.e("zombie multiplayer login", "Error in HTTP SHIZ EDIT ALIAS: " + e.toString());
		}
	}
}
