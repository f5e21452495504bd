package com.valmetro.alouettes.data;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Les sondages du joueur du match, un par match.
 */
public class SondageJDMResponse extends ContentResponse {

	public SondageJDMResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_SONDAGE_JOUEUR_MATCH);
	}

	/**
	 * Remplace seulement les sondages du match; la source reste comme elle était.
	 */
	public boolean updateMatch(Context appContext, int matchId) {
		return enregistrer(ContentDataSource.COLUMN_MATCH_ID, matchId);
	}

	@Override
	protected ContentValues ligne(JSONObject item) throws JSONException {
		ContentValues values = super.ligne(item);
		values.put(ContentDataSource.COLUMN_MATCH_ID, item.getInt("gameId"));
		return values;
	}
}
