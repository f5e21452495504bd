package com.valmetro.alouettes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valmetro.alouettes.AlouettesApplication;
import com.valmetro.alouettes.util.ContentUtils;
import com.valmetro.ps.telusandroidlib.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Un fil de contenu, téléchargé dès la construction: des assets pour une uri
 * file:///android_asset/ (la date de dernière modification est alors celle donnée), sinon par un
 * GET (la date est l'en-tête Last-Modified). dernModif vaut -1 quand le téléchargement a échoué.
 * Les items d'un fil en liste (sous "cases") sont gardés dans sa table.
 */
public class ContentResponse {

	private static final String DEBUG_TAG = "ContentResponse";
	static final boolean LOCAL_LOGD = LogUtils.isDebugEnabled(DEBUG_TAG);

	private static final String ASSET_PREFIX = "file:///android_asset/";
	private static final String LAST_MODIFIED_HEADER = "Last-Modified";

	public String uri;
	public long dernModif = -1L;

	/** Le texte JSON téléchargé, null quand le téléchargement a échoué. */
	protected String contenu;
	private String table;

	public ContentResponse(Context appContext, String uri, String uriDernModif, String table) {
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Début ContentResponse " + uri);
		this.uri = uri;
		this.table = table;
		try {
			InputStream in;
			long dernModifContenu;
			if (uri.startsWith(ASSET_PREFIX)) {
				in = appContext.getAssets().open(uri.substring(ASSET_PREFIX.length()));
				dernModifContenu = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(uriDernModif).getTime();
			} else {
				HttpURLConnection urlConnection = (HttpURLConnection) new URL(uri).openConnection();
				urlConnection.setConnectTimeout(ContentUtils.DELAI_RESEAU);
				urlConnection.setReadTimeout(ContentUtils.DELAI_RESEAU);
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					urlConnection.disconnect();
					throw new IOException("Statut " + urlConnection.getResponseCode());
				}
				in = urlConnection.getInputStream();
				dernModifContenu = urlConnection.getHeaderFieldDate(LAST_MODIFIED_HEADER, System.currentTimeMillis());
			}
			contenu = lire(in);
			dernModif = dernModifContenu;
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "Téléchargement impossible " + uri + ": " + e);
		} catch (ParseException e) {
			Log.e(DEBUG_TAG, "Date invalide " + uriDernModif);
		}
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin ContentResponse " + dernModif);
	}

	/**
	 * Remplace les lignes du fil dans une transaction et enregistre la source. Retourne false
	 * sans contenu ou quand le JSON est invalide.
	 */
	public boolean refreshContentDb(Context appContext) {
		return enregistrer(null, -1);
	}

	/**
	 * Sans colonneMatch, remplace toutes les lignes du fil et enregistre la source; sinon remplace
	 * seulement les lignes du match, sans toucher à la source.
	 */
	protected boolean enregistrer(String colonneMatch, int matchId) {
		if (contenu == null) {
			return false;
		}
		boolean succes = false;
		ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
		SQLiteDatabase db = contentDS.getSQLiteDatabase();
		db.beginTransaction();
		try {
			if (colonneMatch == null) {
				remplacerContenu(contentDS, getJson());
				if (contentDS.updateSource(uri, dernModif) == 0L) {
					contentDS.insertSource(uri, dernModif);
				}
			} else {
				List<ContentValues> lignesMatch = new ArrayList<ContentValues>();
				for (ContentValues ligne : lignes(getJson())) {
					if (Integer.valueOf(matchId).equals(ligne.getAsInteger(colonneMatch))) {
						lignesMatch.add(ligne);
					}
				}
				contentDS.remplacerLignes(table, colonneMatch + "=?", new String[] { String.valueOf(matchId) }, lignesMatch);
			}
			db.setTransactionSuccessful();
			succes = true;
		} catch (JSONException | SQLException e) {
			Log.e(DEBUG_TAG, "Contenu invalide " + uri + ": " + e);
		} finally {
			db.endTransaction();
		}
		return succes;
	}

	/**
	 * Remplace toutes les lignes de la table par celles du fil.
	 */
	protected void remplacerContenu(ContentDataSource contentDS, JSONObject json) throws JSONException {
		contentDS.remplacerLignes(table, null, null, lignes(json));
	}

	/**
	 * Une ligne par item de la liste "cases".
	 */
	protected List<ContentValues> lignes(JSONObject json) throws JSONException {
		JSONArray cases = json.getJSONArray(ContentUtils.JSON_CONTENT_CASES);
		List<ContentValues> lignes = new ArrayList<ContentValues>();
		for (int i = 0; i < cases.length(); i++) {
			lignes.add(ligne(cases.getJSONObject(i)));
		}
		return lignes;
	}

	/**
	 * L'id de l'item et son texte JSON.
	 */
	protected ContentValues ligne(JSONObject item) throws JSONException {
		ContentValues values = new ContentValues();
		values.put(ContentDataSource.COLUMN_ID, item.get("id").toString());
		values.put(ContentDataSource.COLUMN_CONTENU, item.toString());
		return values;
	}

	/**
	 * Le contenu téléchargé; lance JSONException quand il manque ou n'est pas un objet JSON.
	 */
	protected JSONObject getJson() throws JSONException {
		if (contenu == null) {
			throw new JSONException("Aucun contenu pour " + uri);
		}
		return new JSONObject(contenu);
	}

	private static String lire(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder builder = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			builder.append(line).append('\n');
		}
		reader.close();
		return builder.toString();
	}
}
