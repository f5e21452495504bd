/*
 * News feed whose items replace all nouvelles rows through ContentResponse's default id-and-JSON
 * rows.
 */
package com.valmetro.alouettes.data;

import android.content.Context;

/**
 * Les nouvelles.
 */
public class NouvellesResponse extends ContentResponse {

	public NouvellesResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_NOUVELLES);
	}
}
