/*
 * Fetches the user's challenges from the server, turns each JSON entry into a Challenge in
 * asynch.challengeArray, then builds a Panels row for each in asynch.challengePanels.
 * modifiedBubbleSort ranks the rows by storing a rank in each panel's pos without reordering the
 * list, and that rank sets the row's y offset and colour. Settings flags report progress:
 * challengeResponse turns true only after a full parse, loadedChallenges after panels are built,
 * and finishedGettingChallenges at the end whether or not the request ran. The HTTP call blocks
 * the calling thread.
 */
package com.sytera.multiplayer;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.sytera.challenges.PackChallengeCheck;
import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.texture.AVTextureRegion;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class GetChallenges {


	public GetChallenges() {}

	public void getChallenges(String userID, Entity holder, AsynchronousMethods asynch, final Activity context) {
		// The shared lists are replaced before any request, so a "-1" user id leaves them empty
		// and a failure leaves them partly filled instead of holding earlier results.
		Settings.challengeResponse = false;
		asynch.tempHolder = holder;
		asynch.challengeArray = new ArrayList<Challenge>();
		asynch.challengePanels = new ArrayList<Panels>();
		if (!userID.equals("-1")) {
			HttpClient httpClient = new DefaultHttpClient();
			try {

				HttpPost httpPost = new HttpPost(asynch.DATABASE_IP);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("_function", "Challenge_Get"));
				nameValuePairs.add(new BasicNameValuePair("userId", userID));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}

				String result = sb.toString();

				JSONObject jObject = new JSONObject(result);


				JSONArray jArray = jObject.getJSONObject("functionOutcome").getJSONArray("challenges");


				for (int i = 0; i < jArray.length(); i++) {
					Challenge ch = new Challenge();
					ch.challengee = jArray.getJSONObject(i).getString("challengee");
					ch.challenger = jArray.getJSONObject(i).getString("challenger");
					ch.date = jArray.getJSONObject(i).getString("dateAdded");
					ch.level = jArray.getJSONObject(i).getString("level");
					ch.ID = jArray.getJSONObject(i).getString("challengeId");
					ch.time = jArray.getJSONObject(i).getString("time");
					ch.opponentAlias = jArray.getJSONObject(i).getString("opponentAlias");
					ch.opponentGlobalScore = jArray.getJSONObject(i).getString("opponentGlobalScore");
					ch.prevLevel = jArray.getJSONObject(i).getString("prevLevel");
					ch.prevTime1 = jArray.getJSONObject(i).getString("prevTime1");
					ch.prevTime2 = jArray.getJSONObject(i).getString("prevTime2");
					ch.versionNumber = jArray.getJSONObject(i).getString("versionNumber");
					
					ch.p1Wins = jArray.getJSONObject(i).getString("challengerWins");
					ch.p2Wins = jArray.getJSONObject(i).getString("challengeeWins");
					ch.iterations = jArray.getJSONObject(i).getString("iterations");
					
					asynch.challengeArray.add(ch); 

					

					// The opponent's Facebook id comes from the other side's field: a challenger
					// reads challengeeFacebook, a challengee reads challengerFacebook.
					if (ch.challenger.equals(Settings.userID)) {
						// CHALLENGER 
						
						ch.isChallenger = true;
						
						ch.facebookId = jArray.getJSONObject(i).getString("challengeeFacebook");

					} else {
						// CHALLENGEE
						ch.isChallenger = false;
						ch.facebookId = jArray.getJSONObject(i).getString("challengerFacebook");

					}
				}

				Settings.challengeResponse = true;

			} catch (final Exception e) {

				Log.e("zombie multiplayer", "Error in HTTP SHIZ GET CHALLENGES: " + e.toString());
				// The toast is posted with runOnUiThread so it is shown on the activity's UI
				// thread.
				context.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "Error connecting to server, please try again later", Toast.LENGTH_SHORT).show();

					}

				});
				Settings.finishedGettingChallenges = true;

			} finally {
				// closes the connection and the answer read from it
				httpClient.getConnectionManager().shutdown();
			}

			// Challenges parsed before any failure still get panels; the parseInt calls below
			// throw on non-numeric score or win fields, outside the try.
			for (int i = 0; i < asynch.challengeArray.size(); i++) {
				AVTextureRegion s = Assets.multiplayerSheet.getTextureRegion("challenge-slot gold");
				String names = asynch.challengeArray.get(i).opponentAlias;
				String id = asynch.challengeArray.get(i).ID;
				Panels t = new Panels(s, null, names, id);
				t.setChallenger(asynch.challengeArray.get(i).isChallenger);
				t.setOpponentGlobal(Integer.parseInt(asynch.challengeArray.get(i).opponentGlobalScore));
				t.setWins(Integer.parseInt(asynch.challengeArray.get(i).p1Wins), Integer.parseInt(asynch.challengeArray.get(i).p2Wins));
				if (asynch.challengeArray.get(i).isChallenger) {
					t.setFacebookId(asynch.challengeArray.get(i).facebookId);
				} else {
					t.setFacebookId(asynch.challengeArray.get(i).facebookId);
				}

				// Temporary placement by list index: x is slideTo - 1250 and rows step down 100
				// units each; the final y comes from the rank computed below.
				t.setPosition(-900 + Settings.slideTo - 350, i * -100);

				t.setPos(i);

				asynch.challengePanels.add(t);
			}

			// The ranking reads overallScore, which setChallenger and setFacebookId have just set,
			// so those calls must come first.
			modifiedBubbleSort(asynch.challengePanels);

			for (int i = 0; i < asynch.challengePanels.size(); i++) {
				// Rows move to their rank's y, e.g. rank 2 sits at y = -200, and setOrder then
				// colours the row by that rank's parity.
				asynch.challengePanels.get(i).setPosition(-900 + Settings.slideTo - 350, asynch.challengePanels.get(i).getPos() * -100);
				asynch.challengePanels.get(i).setOrder();
			}

			asynch.checkAllFacebookPanels();


			PackChallengeCheck.MultiplayerWithFriends = 0;
			for (int i = 0; i < asynch.challengePanels.size(); i++) {
				if (asynch.challengePanels.get(i).isFacebookFriend()) {
					PackChallengeCheck.MultiplayerWithFriends++;
				}
			}
			Settings.loadedChallenges = true;
		}
		Settings.finishedGettingChallenges = true;


	}

	/**
	 * Ranks panels by overallScore, highest first, on a cloned list so the caller's order is kept;
	 * each panel's pos becomes its index in the sorted copy. Each backward pass carries the
	 * highest remaining score toward the front, and newN keeps the last swap index so the next
	 * pass stops there, since everything before it is settled. Only strictly greater scores swap,
	 * so ties keep list order. Example: scores 3, 15, 11 give pos 2, 0, 1.
	 */
	public void modifiedBubbleSort(ArrayList<Panels> lists) {
		ArrayList<Panels> list =  (ArrayList<Panels>) lists.clone();
		int n = list.size()-1;
		int newN = 0;
		int tempN = 0;
		boolean swapped;
		do {
			swapped = false;
			for (int i = n; i > newN; i--) {
				if (list.get(i).getOverallScore() > list.get(i-1).getOverallScore()) {
					Panels tempPanel = list.get(i);
					list.set(i, list.get(i-1));
					list.set(i-1 , tempPanel);
					tempN = i;
					swapped = true;
				}
			}
			newN = tempN;
		} while (swapped);

		for(int i = 0; i < lists.size(); i++) {
			for(int j = 0; j  < list.size(); j++) {
				// Panels are matched by id, so with duplicate ids a panel takes the last matching
				// index.
				if(lists.get(i).getId().equals(list.get(j).getId())) {
					lists.get(i).setPos(j);
				}
			}

		}

	}
}
