/*
 * Static pages feed for one language. Rows are tagged with that language and only that language's
 * rows are replaced, so refreshing French pages leaves English ones in place.
 */
package com.valmetro.alouettes.data;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Les pages statiques d'une langue; seules les lignes de cette langue sont remplacées.
 */
public class PagesStatiquesResponse extends ContentResponse {

	private String langue;

	public PagesStatiquesResponse(Context appContext, String langue, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_PAGES_STATIQUES);
		// Set after super(), which only downloads. langue is first read when rows are built during
		// refreshContentDb.
		this.langue = langue;
	}

	@Override
	protected void remplacerContenu(ContentDataSource contentDS, JSONObject json) throws JSONException {
		contentDS.remplacerLignes(ContentDataSource.TABLE_PAGES_STATIQUES, ContentDataSource.COLUMN_LANGUE + "=?",
				new String[] { langue }, lignes(json));
	}

	@Override
	protected ContentValues ligne(JSONObject item) throws JSONException {
		ContentValues values = super.ligne(item);
		values.put(ContentDataSource.COLUMN_LANGUE, langue);
		return values;
	}
}
