/*
 * Binds the video feed to its table, with all other work inherited from ContentResponse.
 */
package com.valmetro.alouettes.data;

import android.content.Context;

/**
 * Les vidéos.
 */
public class VideosResponse extends ContentResponse {

	public VideosResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_VIDEOS);
	}
}
