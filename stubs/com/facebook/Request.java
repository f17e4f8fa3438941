// Stand-in for the Facebook SDK 3.x Request (sign-in service, not rebuilt), written from
// AndroidFacebook's calls. Graph requests are answered from local data, never the network: "me" is
// the session's local identity, "me/friends" the friends that the system property
// facebook.friends lists ("<id>:<name>,..."; all of them play the game), and a POST is accepted
// with a new local post id.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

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

	private final Session session;
	private final String graphPath;
	private final HttpMethod method;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.method = httpMethod;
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
			} else if (graphPath.equals("me")) {
				json.put("id", user[0]);
				json.put("first_name", user[1]);
				json.put("name", user[1]);
			} else if (graphPath.equals("me/friends")) {
				JSONArray data = new JSONArray();
				String friends = System.getProperty("facebook.friends", "");
				for (String friend : friends.split(",")) {
					if (friend.contains(":")) {
						data.put(new JSONObject().put("id", friend.split(":", 2)[0])
								.put("name", friend.split(":", 2)[1]).put("installed", true));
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
