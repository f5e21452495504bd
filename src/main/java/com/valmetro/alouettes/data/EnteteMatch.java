/*
 * Reads the game header shared by BoxScores and PlayByPlay from their JSON. ContentDataSource
 * copies the same fields into the header columns of box_scores and play_by_play. Every key is
 * required, so a missing or mistyped one throws JSONException.
 */
package com.valmetro.alouettes.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * L'en-tête commun du sommaire (box score) et du jeu par jeu d'un match.
 */
public class EnteteMatch implements Serializable {
	public int saison;
	public int semaine;
	public int gameGlobalId;
	public String gameCode;
	public int gameTypeId;
	public String gameTypeEn;
	public String gameTypeFr;
	public String date;
	public String localDate;

	public EnteteMatch(JSONObject json) throws JSONException {
		saison = json.getInt("saison");
		semaine = json.getInt("semaine");
		gameGlobalId = json.getInt("gameGlobalId");
		gameCode = json.getString("gameCode");
		gameTypeId = json.getInt("gameTypeId");
		gameTypeEn = json.getString("gameTypeEn");
		gameTypeFr = json.getString("gameTypeFr");
		date = json.getString("date");
		localDate = json.getString("localDate");
	}
}
