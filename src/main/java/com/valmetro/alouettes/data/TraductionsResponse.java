/*
 * Binds the feed of the app's text translations to its table; every other step is inherited from
 * ContentResponse.
 */
package com.valmetro.alouettes.data;

import android.content.Context;

/**
 * Les traductions des textes de l'application.
 */
public class TraductionsResponse extends ContentResponse {

	public TraductionsResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_TRADUCTIONS);
	}
}
