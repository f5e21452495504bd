package com.valmetro.alouettes.data;

import android.content.Context;

import org.json.JSONException;

/**
 * Le profil du participant au concours.
 */
public class ProfilResponse extends ContentResponse {

	public ProfilResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, null);
	}

	/**
	 * Null sans contenu ou quand le JSON est invalide.
	 */
	public Profil getProfil() {
		try {
			return new Profil(getJson());
		} catch (JSONException e) {
			return null;
		}
	}
}
