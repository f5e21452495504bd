/*
 * Binds the team statistics feed to its table; fetching, parsing and storing all come from
 * ContentResponse.
 */
package com.valmetro.alouettes.data;

import android.content.Context;

/**
 * Les statistiques des équipes.
 */
public class StatsEquipesResponse extends ContentResponse {

	public StatsEquipesResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_STATS_EQUIPE);
	}
}
