/*
 * Photo gallery feed whose items replace all galerie_photos rows through ContentResponse's default
 * id-and-JSON rows.
 */
package com.valmetro.alouettes.data;

import android.content.Context;

/**
 * Les galeries de photos.
 */
public class PhotosResponse extends ContentResponse {

	public PhotosResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_GALERIE_PHOTOS);
	}
}
