package com.valmetro.alouettes.data;

import android.content.Context;

import com.valmetro.alouettes.util.ContentUtils;

import org.json.JSONException;

/**
 * Les tweets du fil #Alouettes.
 */
public class TweetsResponse extends ContentResponse {

	public TweetsResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, null);
	}

	/**
	 * Null sans contenu ou quand le JSON est invalide.
	 */
	public Tweets getTweets() {
		try {
			return new Tweets(getJson().getJSONArray(ContentUtils.JSON_CONTENT_CASES));
		} catch (JSONException e) {
			return null;
		}
	}
}
