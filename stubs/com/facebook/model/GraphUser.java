// Stand-in for the Facebook SDK 3.x GraphUser: the local identity as a graph object.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getFirstName() {
		return getInnerJSONObject().optString("first_name");
	}

	public String getId() {
		return getInnerJSONObject().optString("id");
	}
}
