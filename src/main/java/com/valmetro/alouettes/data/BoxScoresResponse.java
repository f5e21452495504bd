package com.valmetro.alouettes.data;

import android.content.Context;

import org.json.JSONException;

/**
 * Le sommaire d'un match.
 */
public class BoxScoresResponse extends ContentResponse {

	public BoxScoresResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, null);
	}

	/**
	 * Null sans contenu ou quand le JSON est invalide.
	 */
	public BoxScores getBoxScores(Context appContext) {
		try {
			return new BoxScores(getJson());
		} catch (JSONException e) {
			return null;
		}
	}
}
