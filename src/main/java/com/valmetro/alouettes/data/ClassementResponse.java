/*
 * Standings feed: ContentResponse's default handling replaces every classement row with one
 * id-and-JSON row per item.
 */
package com.valmetro.alouettes.data;

import android.content.Context;

/**
 * Le classement des équipes.
 */
public class ClassementResponse extends ContentResponse {

	public ClassementResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_CLASSEMENT);
	}
}
