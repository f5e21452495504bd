/*
 * Binds the player statistics feed to its table; fetching, parsing and storing all come from
 * ContentResponse.
 */
package com.valmetro.alouettes.data;

import android.content.Context;

/**
 * Les statistiques des joueurs.
 */
public class StatsJoueursResponse extends ContentResponse {

	public StatsJoueursResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_STATS_JOUEURS);
	}
}
