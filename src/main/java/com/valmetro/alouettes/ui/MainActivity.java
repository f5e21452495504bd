/*
 * Starting screen: on creation it checks the push-notification subscription, then builds a beacon
 * manager around a BeaconsRepository and starts it. It also answers whether the SIM operator is
 * the one the app targets, and opens a promotion page in a viewer.
 */
package com.valmetro.alouettes.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valmetro.alouettes.BeaconManager;
import com.valmetro.alouettes.repositories.BeaconsRepository;
import com.valmetro.alouettes.util.GCMUtils;
import com.valmetro.ps.telusandroidlib.utils.LogUtils;

/**
 * L'activité de départ: vérifie l'abonnement aux notifications et surveille les balises.
 */
public class MainActivity extends Activity {

	private static final String DEBUG_TAG = "MainActivity";
	static final boolean LOCAL_LOGD = LogUtils.isDebugEnabled(DEBUG_TAG);

	private static final String URL_PROMOTIONS = "https://api.portail.example/promotions/";

	private BeaconManager mBeaconManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Début onCreate");
		super.onCreate(savedInstanceState);

		GCMUtils.verifAbonnementGCM(this);

		mBeaconManager = new BeaconManager(this, new BeaconsRepository(this));
		mBeaconManager.start();

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin onCreate");
	}

	/**
	 * Vrai quand l'opérateur de la carte SIM est Valmetro.
	 */
	public boolean isVALMETROClient() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The comparison ignores case, so the upper-case operator name used in the tests also
		// matches; an empty operator name never does.
		return "Valmetro".equalsIgnoreCase(telephonyManager.getSimOperatorName());
	}

	/**
	 * Ouvre la page de la promotion.
	 */
	public void showBeaconPromotion(String promotionID) {
		// The promotion id is appended unchanged to the base address, so promotion HOTDOG12 opens
		// that base followed by HOTDOG12.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_PROMOTIONS + promotionID)));
	}
}
