/*
 * Reads and writes individual user settings through static methods, such as the language,
 * first-launch flag, vote and POG ids, login token, display name, contest login method and
 * notification switch. Every method opens a private SharedPreferences file by name on each call.
 * Most methods take both the file name and the key from string resources, and every getter
 * supplies a default for a key that was never written. Setters write with commit, which blocks
 * until the value is written to disk. The media-center header flag and the off-season flag use
 * literal keys, and the header flag also uses a literal file name.
 */
package com.valmetro.alouettes;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valmetro.ps.telusandroidlib.utils.LogUtils;

import java.util.Locale;

public class AlouettesPrefs {

	/**
	 * TAG pour les messages de débugage
	 */
	public static final String DEBUG_TAG = "AlouettesPrefs";

	/**
	 * Valeurs possibles pour les préférences de langue
	 */
	public static final String PREF_LANGUE_FR = "fr";
	/**
	 * The two language codes this class defines; getLanguage can still return another code when it
	 * falls back to the device locale or when setLanguage stored one.
	 */
	public static final String PREF_LANGUE_EN= "en";

	/**
	 * Alouettes Prefs
	 */
	public static final String PREF_AUTH_CONCOURS_FACEBOOK = "Facebook";
	/**
	 * Names of the two contest login methods; setAuthConcours stores any string it is given, not
	 * only these.
	 */
	public static final String PREF_AUTH_CONCOURS_TWITTER = "Twitter";
	
	
	// Permet de voir si on doit logger ou non.
	final static boolean LOCAL_LOGD = LogUtils.isDebugEnabled(DEBUG_TAG);

	
	/**
	 * With a null context, returns the device locale's language. Otherwise the stored value wins
	 * and the locale is only the fallback. For example, on a French device with nothing saved, the
	 * result is "fr"; after setLanguage(context, "en") it is "en".
	 */
	public static String getLanguage(final Context context) {
		String lang;
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut getLanguage");

		// Computed before the context check so that a null context still produces a value.
		lang = Locale.getDefault().getLanguage();
		if (context != null) {
			SharedPreferences sharedPref = context.getSharedPreferences(
					context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
			lang = sharedPref.getString(
					context.getString(R.string.pref_lang_key),Locale.getDefault().getLanguage());
		}

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getLanguage, return " + lang);
		return lang;
	}

	
	/**
	 * Unlike getLanguage, this needs a non-null context. The boolean returned by commit is
	 * ignored, so a failed write goes unnoticed.
	 */
	public static void setLanguage(final Context context, String newValue) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut setLanguage");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		sharedPref.edit().putString(
				context.getString(R.string.pref_lang_key), newValue)
				.commit();

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin setLanguage");
		
	}

	
	/**
	 * Defaults to true, so the app reads as a first launch until setPremiereFois stores false.
	 */
	public static Boolean getPremiereFois(final Context context) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut getPremiereFois");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		final boolean premiereFois = sharedPref.getBoolean(
				context.getString(R.string.pref_premiere_fois_key), true);

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getPremiereFois, return " + premiereFois);
		return premiereFois;
	}

	
	/**
	 * newValue is unboxed for putBoolean, so passing null throws a NullPointerException.
	 */
	public static void setPremiereFois(final Context context, Boolean newValue) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut setPremiereFois " + newValue);

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		sharedPref.edit().putBoolean(
				context.getString(R.string.pref_premiere_fois_key), newValue)
				.commit();

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin setPremiereFois");

	}
	

	/**
	 * Returns 0 when nothing is stored, and callers cannot tell that apart from a stored id of 0.
	 */
	public static int getLastVotedGameId(final Context context) {
		int lastVotedGameId;
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut getLastVotedGame");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		lastVotedGameId = sharedPref.getInt(
				context.getString(R.string.pref_last_voted_game_key), 0);

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getLastVotedGame");
		return lastVotedGameId;
	}

	
	public static void setLastVotedGameId(final Context context, int newValue) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut setLastVotedGameId");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		sharedPref.edit().putInt(
				context.getString(R.string.pref_last_voted_game_key), newValue)
				.commit();

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin setLastVotedGameId");

	}
	

	/**
	 * Same 0 default as getLastVotedGameId, with the same ambiguity.
	 */
	public static int getLastPOGId(final Context context) {
		int lastPOGId;
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut getLastPOGId");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		lastPOGId = sharedPref.getInt(
				context.getString(R.string.pref_last_pog_key), 0);

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getLastPOGId");
		return lastPOGId;
	}

	
	public static void setLastPOGId(final Context context, int newValue) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut setLastPOGId");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		sharedPref.edit().putInt(
				context.getString(R.string.pref_last_pog_key), newValue)
				.commit();

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin setLastPOGId");

	}
	

	/**
	 * Returns null when no token has been saved.
	 */
	public static String getAccessToken(final Context context) {
		String accessToken;
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut getAccessToken");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		accessToken = sharedPref.getString(
				context.getString(R.string.pref_access_token_key), null);

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getAccessToken");
		return accessToken;
	}

	
	/**
	 * Passing null to putString removes the key, so setAccessToken(context, null) makes
	 * getAccessToken return null again.
	 */
	public static void setAccessToken(final Context context, String newValue) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut setAccessToken");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		sharedPref.edit().putString(
				context.getString(R.string.pref_access_token_key), newValue)
				.commit();

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin setAccessToken");

	}
	
	/**
	 * Returns null when no name has been saved; a null passed to setDisplayName removes the key in
	 * the same way.
	 */
	public static String getDisplayName(final Context context) {
		String displayName;
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut getDisplayName");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		displayName = sharedPref.getString(
				context.getString(R.string.pref_display_name_key), null);

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getDisplayName");
		return displayName;
	}
	
	public static void setDisplayName(final Context context, String newValue) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut setDisplayName");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		sharedPref.edit().putString(
				context.getString(R.string.pref_display_name_key), newValue)
				.commit();

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin setDisplayName");

	}

	
	/**
	 * Returns null until a method is stored, so callers can test for null to see whether a contest
	 * login was chosen.
	 */
	public static String getAuthConcours(final Context context) {
		String authConcours;
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut getAuthConcours");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		authConcours = sharedPref.getString(
				context.getString(R.string.pref_auth_concours_key), null);
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getAuthConcours returns " + authConcours);
		return authConcours;
	}

	
	public static void setAuthConcours(final Context context, String newValue) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut setAuthConcours " + newValue);

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		sharedPref.edit().putString(
				context.getString(R.string.pref_auth_concours_key), newValue)
				.commit();

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin setAuthConcours");

	}
	

	/**
	 * Defaults to true, so notifications count as on until the user turns them off.
	 */
	public static Boolean getNotifications(final Context context) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut getNotifications");

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		final boolean notifications = sharedPref.getBoolean(
				context.getString(R.string.pref_notifications_key), true);

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getNotifications, return " + notifications);
		return notifications;
	}

	
	/**
	 * Unboxed like setPremiereFois, so a null value throws.
	 */
	public static void setNotifications(final Context context, Boolean newValue) {
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut setNotifications " + newValue);

		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		sharedPref.edit().putBoolean(
				context.getString(R.string.pref_notifications_key), newValue)
				.commit();

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin setNotifications");

	}
		
	/**
	 * Uses a literal key instead of a string resource and defaults to false. Unlike the methods
	 * above, it does not log.
	 */
	public static boolean estHorsSaison(final Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		return sharedPref.getBoolean("hors_saison", false);
	}
	
	public static void setHorsSaison(final Context context, boolean horsSaison) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.pref_Name), Context.MODE_PRIVATE);
		sharedPref.edit().putBoolean("hors_saison", horsSaison).commit();
	}

	
	
	/**
	 * Opens a file named by a literal string rather than R.string.pref_Name. Unless that resource
	 * has the same value, this flag lives in a separate file from the other settings.
	 */
	public static boolean mediaCenterHeaderIsHidden(final Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				"Alouettes_prefs", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("media_center_header_hidden", false);
	}
	
	public static void setMediaCenterHeaderHidden(final Context context, boolean isHidden) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				"Alouettes_prefs", Context.MODE_PRIVATE);
		sharedPref.edit().putBoolean("media_center_header_hidden", isHidden).commit();

	}

	
}
