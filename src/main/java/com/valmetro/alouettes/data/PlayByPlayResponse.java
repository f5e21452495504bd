package com.valmetro.alouettes.data;

import android.content.Context;

import org.json.JSONException;

/**
 * Le jeu par jeu d'un match.
 */
public class PlayByPlayResponse extends ContentResponse {

	public PlayByPlayResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, null);
	}

	/**
	 * Null sans contenu ou quand le JSON est invalide.
	 */
	public PlayByPlay getPlayByPlay(Context appContext) {
		try {
			return new PlayByPlay(getJson());
		} catch (JSONException e) {
			return null;
		}
	}
}
