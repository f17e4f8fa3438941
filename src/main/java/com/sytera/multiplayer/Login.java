package com.sytera.multiplayer;

import android.util.Log;

import com.sytera.libgdxparts.Game;
import com.sytera.rage.Settings;
import com.sytera.zombietruck.ZombieActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Login {

	/**
	 * Makes sure the player has a server account: without a saved user id ("-1") one is created
	 * and its id saved. Then the GCM registration id is sent for the user once registration has
	 * given one (loginCheck answers at most every 500 ms, so it is asked a few times).
	 */
	public void login(ZombieActivity act, Game game, AsynchronousMethods asynch) {
		if (Settings.userID.equals("-1")) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("_function", "User_Create"));
				nameValuePairs.add(new BasicNameValuePair("alias", Settings.userName));
				nameValuePairs.add(new BasicNameValuePair("userFacebookId", Settings.facebookID));
				JSONObject jData = ServerPost.post(asynch, nameValuePairs);

				game.getBase().saveUserId(jData.getString("userId"));
			} catch (Exception e) {
				Log.e("zombie multiplayer login", "Error in HTTP LOGIN: " + e.toString());
				return;
			}
		}

		try {
			for (int i = 0; i < 10; i++) {
				if (act.loginCheck()) {
					asynch.setGCM(game);
					return;
				}
				Thread.sleep(600);
			}
		} catch (InterruptedException e) {
		}
	}
}
