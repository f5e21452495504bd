/*
 * Roster feed whose items replace all joueurs rows through ContentResponse's default id-and-JSON
 * rows.
 */
package com.valmetro.alouettes.data;

import android.content.Context;

/**
 * L'alignement des joueurs.
 */
public class JoueursResponse extends ContentResponse {

	public JoueursResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_JOUEURS);
	}
}
