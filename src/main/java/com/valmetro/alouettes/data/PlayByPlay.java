package com.valmetro.alouettes.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Le jeu par jeu d'un match: la description de chaque jeu, dans l'ordre.
 */
public class PlayByPlay extends EnteteMatch {
	public ArrayList<String> plays = new ArrayList<String>();

	public PlayByPlay(JSONObject json) throws JSONException {
		super(json);
		JSONArray jeux = json.getJSONArray("plays");
		for (int i = 0; i < jeux.length(); i++) {
			plays.add(jeux.getJSONObject(i).getString("description"));
		}
	}
}
