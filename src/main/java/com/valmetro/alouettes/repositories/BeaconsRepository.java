/*
 * Remembers, per beacon id, the last day that beacon was met, as an eight-digit yyyyMMdd string in
 * private preferences. It also fetches a beacon's message, action and optional promotion id from
 * the server as JSON. The day check and the marker only compare and store that string, so a beacon
 * counts as met today until the device's local date changes.
 */
package com.valmetro.alouettes.repositories;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valmetro.alouettes.promo.model.BeaconInfo;
import com.valmetro.alouettes.server.ServerException;
import com.valmetro.ps.telusandroidlib.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Les balises rencontrées (le jour de la dernière rencontre de chacune, dans les préférences) et
 * l'information de chaque balise, lue sur le serveur.
 */
public class BeaconsRepository {

	private static final String DEBUG_TAG = "BeaconsRepository";
	static final boolean LOCAL_LOGD = LogUtils.isDebugEnabled(DEBUG_TAG);

	private static final String PREFS_BEACONS = "beacons";
	private static final String URL_BEACONS = "https://api.portail.example/api/beacons/";

	private Context context;

	public BeaconsRepository(Context context) {
		this.context = context;
	}

	/**
	 * An id that was never stored gives null, which never equals today's string, so the answer is
	 * false.
	 */
	public boolean hasEncounteredBeaconToday(String beaconID) {
		return aujourdhui().equals(getPrefs().getString(beaconID, null));
	}

	public void setHasEncounteredBeaconToday(String beaconID) {
		// commit writes synchronously, so a check made right after sees the new day.
		getPrefs().edit().putString(beaconID, aujourdhui()).commit();
	}

	public BeaconInfo getBeaconInformation(String beaconID) throws ServerException {
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Début getBeaconInformation " + beaconID);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(URL_BEACONS + beaconID).openConnection();
			int statusCode = connection.getResponseCode();
			// Any status other than 200 is an error, and the body is not read in that case.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw new ServerException("Balise " + beaconID + ", statut " + statusCode);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder contenu = new StringBuilder();
			String line;
			// Lines are joined without separators, which JSON parsing tolerates.
			while ((line = reader.readLine()) != null) {
				contenu.append(line);
			}
			reader.close();

			JSONObject object = new JSONObject(contenu.toString());
			BeaconInfo info = new BeaconInfo();
			info.message = object.getString("message");
			info.action = object.getString("action");
			// A missing promotion id leaves null rather than an empty string.
			info.promotionID = object.optString("promotionID", null);
			if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getBeaconInformation " + info.action);
			return info;
		} catch (IOException | JSONException e) {
			// Network failures and parse failures both surface as ServerException carrying the
			// beacon id.
			throw new ServerException("Balise " + beaconID + ": " + e.getMessage());
		}
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_BEACONS, Context.MODE_PRIVATE);
	}

	private static String aujourdhui() {
		// Locale.US keeps the digits plain so that stored and compared strings match; the time
		// zone is the device default.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
