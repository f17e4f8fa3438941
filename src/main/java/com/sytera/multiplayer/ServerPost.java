package com.sytera.multiplayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The workers' form POST to the game server: the parameters (with "_function" first) go to
 * DATABASE_IP, and the answer's "functionOutcome" object comes back. Throws when the server cannot
 * be reached or the answer has no outcome.
 */
class ServerPost {

	static JSONObject post(AsynchronousMethods asynch, List<NameValuePair> nameValuePairs) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(asynch.DATABASE_IP);
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity resEntity = response.getEntity();

		// Get a response from the web app
		InputStream is = resEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		return new JSONObject(sb.toString()).getJSONObject("functionOutcome");
	}
}
