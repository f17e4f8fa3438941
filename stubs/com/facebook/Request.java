// Stand-in for the Facebook SDK 3.x Request (sign-in service, not rebuilt), written from
// AndroidFacebook's calls. Graph requests are answered from local data, never the network: "me" is
// the session's local identity, "me/friends" the friends that the system property
// facebook.friends lists ("<id>:<name>,..."; each plays the game unless ":-" follows the name),
// "<application id>/scores" the scores that "me/scores" took from the user and those friends, and
// a POST is accepted with a new local post id.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static int posts = 0;
	/** The score posted to me/scores, by user id. */
	private static final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();

	private final Session session;
	private final String graphPath;
	private final HttpMethod method;
	private final Bundle parameters;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.method = httpMethod;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				GraphObject user = response.getGraphObject();
				callback.onCompleted(user == null ? null : new GraphUser(user.getInnerJSONObject()), response);
			}
		});
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		RequestAsyncTask task = new RequestAsyncTask(requests);
		task.execute();
		return task;
	}

	public RequestAsyncTask executeAsync() {
		return executeBatchAsync(this);
	}

	Response answer() {
		String[] user = Session.localUser();
		if (session == null || !session.isOpened() || user == null) {
			return new Response(null, new FacebookRequestError(104, "An active access token must be used"));
		}
		try {
			JSONObject json = new JSONObject();
			if (method == HttpMethod.POST) {
				synchronized (Request.class) {
					json.put("id", user[0] + "_" + (++posts));
				}
				if (graphPath.equals("me/scores")) {
					scores.put(user[0], Integer.valueOf(parameters.getString("score")));
				}
			} else if (graphPath.equals("me")) {
				json.put("id", user[0]);
				json.put("first_name", user[1]);
				json.put("name", user[1]);
			} else if (graphPath.equals("me/friends")) {
				JSONArray data = new JSONArray();
				String friends = System.getProperty("facebook.friends", "");
				for (String friend : friends.split(",")) {
					if (friend.contains(":")) {
						String[] f = friend.split(":");
						JSONObject entry = new JSONObject().put("id", f[0]).put("name", f[1]);
						data.put(f.length > 2 ? entry : entry.put("installed", true));
					}
				}
				json.put("data", data);
			} else if (graphPath.equals(session.getApplicationId() + "/scores")) {
				JSONArray data = new JSONArray();
				String players = user[0] + ":" + user[1] + "," + System.getProperty("facebook.friends", "");
				for (String player : players.split(",")) {
					String[] p = player.split(":");
					if (p.length == 2 && scores.containsKey(p[0])) {
						data.put(new JSONObject().put("user", new JSONObject().put("id", p[0]).put("name", p[1]))
								.put("score", scores.get(p[0])));
					}
				}
				json.put("data", data);
			} else {
				return new Response(null, new FacebookRequestError(803, "Unknown path " + graphPath));
			}
			return new Response(new GraphObject(json), null);
		} catch (Exception e) {
			return new Response(null, new FacebookRequestError(1, e.toString()));
		}
	}
}
