/*
 * Builds an in-memory list of tweets from a JSON array, one Tweet per element, copying each
 * tweet's id, time and text plus the name, handle and image address from its nested user object.
 */
package com.valmetro.alouettes.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Les tweets du fil #Alouettes.
 */
public class Tweets extends ArrayList<Tweets.Tweet> {

	public Tweets(JSONArray cases) throws JSONException {
		// Any element that is not an object, or that lacks a key, throws, so no partial list is
		// returned.
		for (int i = 0; i < cases.length(); i++) {
			add(new Tweet(cases.getJSONObject(i)));
		}
	}

	public static class Tweet implements Serializable {
		public String id;
		public String createdAt;
		public String text;
		public String name;
		public String screenName;
		public String profileImageUrl;

		Tweet(JSONObject json) throws JSONException {
			id = json.getString("id");
			createdAt = json.getString("createdAt");
			text = json.getString("text");
			JSONObject user = json.getJSONObject("user");
			name = user.getString("name");
			screenName = user.getString("screenName");
			profileImageUrl = user.getString("profileImageUrl");
		}
	}
}
