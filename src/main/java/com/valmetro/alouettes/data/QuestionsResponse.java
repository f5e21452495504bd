/*
 * Flattens each game in cases into one questions row per nested question, keyed by question id and
 * game id. It also keeps the user's saved answers across a refresh. Inside ContentResponse's
 * transaction it reads the answers, replaces all rows, then writes the answers back.
 */
package com.valmetro.alouettes.data;

import android.content.ContentValues;
import android.content.Context;
import android.util.SparseIntArray;

import com.valmetro.alouettes.util.ContentUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Les questions du concours pour les matchs d'une saison, une ligne par question.
 */
public class QuestionsResponse extends ContentResponse {

	public QuestionsResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_QUESTIONS);
	}

	/**
	 * Remplace les questions en gardant les réponses déjà enregistrées sur celles qui restent.
	 */
	@Override
	protected void remplacerContenu(ContentDataSource contentDS, JSONObject json) throws JSONException {
		// Must run before the rows are deleted, because the new rows carry no reponse. An answer
		// for a question no longer in the feed updates zero rows and is dropped.
		SparseIntArray reponses = contentDS.getReponsesQuestions();
		super.remplacerContenu(contentDS, json);
		for (int i = 0; i < reponses.size(); i++) {
			contentDS.updateReponseQuestion(reponses.keyAt(i), reponses.valueAt(i));
		}
	}

	@Override
	protected List<ContentValues> lignes(JSONObject json) throws JSONException {
		List<ContentValues> lignes = new ArrayList<ContentValues>();
		JSONArray matchs = json.getJSONArray(ContentUtils.JSON_CONTENT_CASES);
		for (int i = 0; i < matchs.length(); i++) {
			JSONObject match = matchs.getJSONObject(i);
			JSONArray questions = match.getJSONArray("questions");
			for (int j = 0; j < questions.length(); j++) {
				JSONObject question = questions.getJSONObject(j);
				ContentValues values = new ContentValues();
				values.put(ContentDataSource.COLUMN_ID, question.getInt("id"));
				// The game id comes from the enclosing case, so every question under the game with
				// id 5 gets match_id 5.
				values.put(ContentDataSource.COLUMN_MATCH_ID, match.getInt("id"));
				values.put(ContentDataSource.COLUMN_CONTENU, question.toString());
				lignes.add(values);
			}
		}
		return lignes;
	}
}
