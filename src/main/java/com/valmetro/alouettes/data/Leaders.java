/*
 * Builds the contest leaderboard from the cases array, one Leader per element in the array's
 * order. Each element needs userDisplayName and points. Because ArrayList is Serializable,
 * ContentDataSource can store the whole list as one blob.
 */
package com.valmetro.alouettes.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Le classement des participants, du plus de points au moins.
 */
public class Leaders extends ArrayList<Leaders.Leader> {

	public Leaders(JSONArray cases) throws JSONException {
		for (int i = 0; i < cases.length(); i++) {
			add(new Leader(cases.getJSONObject(i)));
		}
	}

	public static class Leader implements Serializable {
		public String userDisplayName;
		public int points;

		Leader(JSONObject json) throws JSONException {
			userDisplayName = json.getString("userDisplayName");
			points = json.getInt("points");
		}
	}
}
