package com.valmetro.alouettes.data;

import android.content.Context;

import com.valmetro.alouettes.util.ContentUtils;

import org.json.JSONException;

/**
 * Le classement des participants au concours.
 */
public class LeaderboardResponse extends ContentResponse {

	public LeaderboardResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, null);
	}

	/**
	 * Null sans contenu ou quand le JSON est invalide.
	 */
	public Leaders getLeaders() {
		try {
			return new Leaders(getJson().getJSONArray(ContentUtils.JSON_CONTENT_CASES));
		} catch (JSONException e) {
			return null;
		}
	}
}
