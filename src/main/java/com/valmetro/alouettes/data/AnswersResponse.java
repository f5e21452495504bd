/*
 * Writes the user's downloaded answers onto the existing question rows instead of replacing the
 * table. refreshContentDb runs this override inside its transaction, then records the source date.
 * An answer whose question id has no row updates nothing and is lost.
 */
package com.valmetro.alouettes.data;

import android.content.Context;

import com.valmetro.alouettes.util.ContentUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Les réponses de l'utilisateur; chacune est enregistrée sur la ligne de sa question.
 */
public class AnswersResponse extends ContentResponse {

	public AnswersResponse(Context appContext, String uri, String uriDernModif) {
		super(appContext, uri, uriDernModif, ContentDataSource.TABLE_QUESTIONS);
	}

	@Override
	protected void remplacerContenu(ContentDataSource contentDS, JSONObject json) throws JSONException {
		JSONArray reponses = json.getJSONArray(ContentUtils.JSON_CONTENT_CASES);
		for (int i = 0; i < reponses.length(); i++) {
			JSONObject reponse = reponses.getJSONObject(i);
			contentDS.updateReponseQuestion(reponse.getInt("questionId"), reponse.getInt("answerId"));
		}
	}
}
