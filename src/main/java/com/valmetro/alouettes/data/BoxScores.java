/*
 * Parses a game's box score JSON into a Serializable object that ContentDataSource stores as a
 * blob. The shared header comes from EnteteMatch, followed by each team's score summary and the
 * attendance. Any missing key throws JSONException.
 */
package com.valmetro.alouettes.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Le sommaire d'un match: les pointages des deux équipes et l'assistance.
 */
public class BoxScores extends EnteteMatch {
	public ScoreSummary homeTeamScoreSummary;
	public ScoreSummary visitingTeamScoreSummary;
	public int assistance;

	public BoxScores(JSONObject json) throws JSONException {
		super(json);
		homeTeamScoreSummary = new ScoreSummary(json.getJSONObject("homeTeamScoreSummary"));
		visitingTeamScoreSummary = new ScoreSummary(json.getJSONObject("visitingTeamScoreSummary"));
		assistance = json.getInt("assistance");
	}

	public static class ScoreSummary implements Serializable {
		public Team team = new Team();
		public int score;

		ScoreSummary(JSONObject json) throws JSONException {
			// Only the id is kept from the nested team object.
			team.id = json.getJSONObject("team").getInt("id");
			score = json.getInt("score");
		}
	}

	public static class Team implements Serializable {
		public int id;
	}
}
