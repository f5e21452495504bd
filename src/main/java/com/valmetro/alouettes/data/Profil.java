/*
 * Parses the contest participant's profile JSON into a Serializable object that ContentDataSource
 * stores as a blob in profil. All four keys are required; a missing one throws JSONException.
 */
package com.valmetro.alouettes.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Le profil du participant au concours.
 */
public class Profil implements Serializable {
	public String userToken;
	public String userDisplayName;
	public String accountType;
	public int points;

	public Profil(JSONObject json) throws JSONException {
		userToken = json.getString("userToken");
		userDisplayName = json.getString("userDisplayName");
		accountType = json.getString("accountType");
		points = json.getInt("points");
	}
}
