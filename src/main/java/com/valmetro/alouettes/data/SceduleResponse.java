/*
 * Turns the schedule feed into rows of the matches table: each match nested under a season becomes
 * one row keyed by its id, with the season id, status, both game-type labels and the match's whole
 * JSON. Loading and saving are inherited, and updateMatch limits the write to the rows of one
 * match.
 */
package com.valmetro.alouettes.data;

import android.content.ContentValues;
import android.content.Context;

import com.valmetro.alouettes.util.ContentUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Le calendrier: les matchs de chaque saison (sous "seasons").
 */
public class SceduleResponse extends ContentResponse {

	public SceduleResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_MATCHS);
	}

	/**
	 * Remplace seulement les lignes du match; la source reste comme elle était.
	 */
	public boolean updateMatch(Context appContext, int matchId) {
		// The id column is the key here, unlike the poll feed, which keys single-match updates on
		// the match id column.
		return enregistrer(ContentDataSource.COLUMN_ID, matchId);
	}

	@Override
	protected List<ContentValues> lignes(JSONObject json) throws JSONException {
		List<ContentValues> lignes = new ArrayList<ContentValues>();
		JSONArray saisons = json.getJSONArray(ContentUtils.JSON_CONTENT_SEASONS);
		for (int i = 0; i < saisons.length(); i++) {
			JSONObject saison = saisons.getJSONObject(i);
			// A missing key anywhere throws JSONException and drops the whole list; two seasons
			// holding 1 and 2 matches give 3 rows.
			JSONArray matchs = saison.getJSONArray(ContentUtils.JSON_CONTENT_CASES);
			for (int j = 0; j < matchs.length(); j++) {
				JSONObject match = matchs.getJSONObject(j);
				ContentValues values = new ContentValues();
				values.put(ContentDataSource.COLUMN_ID, match.getInt("id"));
				values.put(ContentDataSource.COLUMN_SAISON, saison.getInt("id"));
				values.put(ContentDataSource.COLUMN_STATUT, match.getString("statut"));
				values.put(ContentDataSource.COLUMN_GAME_TYPE_FR, match.getString("gameTypeFr"));
				values.put(ContentDataSource.COLUMN_GAME_TYPE_EN, match.getString("gameTypeEn"));
				values.put(ContentDataSource.COLUMN_CONTENU, match.toString());
				lignes.add(values);
			}
		}
		return lignes;
	}
}
