/*
 * Probes the multiplayer server with a Server_Check post through ServerPost and reports whether it
 * answered.
 */
package com.sytera.multiplayer;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckServer {

	/**
	 * True when the game server answers.
	 */
	public boolean checkServer(AsynchronousMethods asynch) {
		// The reply is ignored: finishing the post without an exception counts as an answer, and
		// any exception is logged and gives false.
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("_function", "Server_Check"));
			ServerPost.post(asynch, nameValuePairs);
			return true;
		} catch (Exception e) {
			Log.e("zombie multiplayer", "Error in HTTP CHECK SERVER: " + e.toString());
			return false;
		}
	}
}
