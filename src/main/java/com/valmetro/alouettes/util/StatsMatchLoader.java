package com.valmetro.alouettes.util;

import android.content.Context;

/**
 * Chargeur des statistiques des matchs; garde le contexte de l'application.
 */
public class StatsMatchLoader {

	private Context mContext;

	public StatsMatchLoader(Context context) {
		mContext = context;
	}
}
