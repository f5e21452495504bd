package com.valmetro.alouettes.util;

import android.content.Context;
import android.util.Log;

import com.valmetro.ps.telusandroidlib.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Each method makes one blocking HTTP call with a new DefaultHttpClient and must not run on the UI
 * thread. Success means status 200 only. Every exception is caught and printed, so callers get
 * false and never an exception.
 */
public class RestUtils {

	private static final String LOG_TAG = "RestUtils";
	
	/**
	 * Tag utilisé pour les logs de debug. Ce tag est utilisé pour l'activation du log par adb.
	 */
	private static final String DEBUG_TAG = "RestUtils";

    /**
     * Indique si le log de debug est activé.
     */
    static final boolean LOCAL_LOGD = LogUtils.isDebugEnabled(DEBUG_TAG);
    
    /**
	 * Méthode qui appelle le webservice pour enregistrer l'appareil.
	 * @params deviceKey Identifiant de l'appareil
	 * @params registrationId
	 */
	public static boolean enregistreAppareil(String deviceKey, String registrationId){
		if (LOCAL_LOGD) Log.d(LOG_TAG, "D\ufffdbut enregistreAppareil " + deviceKey+ ","+registrationId);
		boolean succes = false;
		List<NameValuePair> params = new LinkedList();
		params.add(new BasicNameValuePair("deviceKey", deviceKey));
		params.add(new BasicNameValuePair("registrationId", registrationId));
		// The parameters are form-encoded as UTF-8 and sent in the query string, and the POST has
		// no body. For example, deviceKey "a b" and registrationId "x/y" give
		// deviceKey=a+b&registrationId=x%2Fy.
		String paramString = URLEncodedUtils.format(params, "utf-8");
		
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost();
		try {
			// The URI constructor throws URISyntaxException on bad input. That exception lands in
			// the generic catch and the method returns false.
			request.setURI( new URI("https://api.portail.example/api/gamification/devices?platform=Android&"+paramString));
			if (LOCAL_LOGD) Log.d(LOG_TAG, "URI: "+ request.getURI());
			
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (LOCAL_LOGD) Log.d(LOG_TAG, "statusCode: "+ statusCode);
			// Only 200 counts. A 201 or 204 from the server is logged as an error and returns
			// false.
			if (statusCode == HttpStatus.SC_OK){
				succes = true;
			}else{
				Log.e(LOG_TAG, "reason: "+ response.getStatusLine().getReasonPhrase());
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		  
		if (LOCAL_LOGD) Log.d(LOG_TAG, "Fin enregistreAppareil return " + succes);
		return succes;
	}
	
	/**
	 * Méthode qui appelle le webservice pour abonner un appareil à un groupe.
	 * @params String groupName Nom du groupe
	 * @params String deviceKey Identifiant de l'appareil
	 */
	public static boolean abonneGroup(String groupName, String deviceKey){
		if (LOCAL_LOGD) Log.d(LOG_TAG, "D\ufffdbut abonneGroup "+groupName + ", "+deviceKey);
		boolean succes = false;
		
		HttpClient client = new DefaultHttpClient();
		HttpPut request = new HttpPut();
		try {
			// groupName and deviceKey go into the path without encoding. A value with a space or
			// another illegal character makes new URI throw, and the method returns false.
			String urlRegisterGroup = String.format("https://api.portail.example/api/gamification/groups/%s/devices/%s", groupName, deviceKey);
			request.setURI( new URI(urlRegisterGroup));
			if (LOCAL_LOGD) Log.d(LOG_TAG, "URI: "+ request.getURI());
			
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (LOCAL_LOGD) Log.d(LOG_TAG, "statusCode: "+ statusCode);
			if (statusCode == HttpStatus.SC_OK){
				succes = true;
			}else{
				Log.e(LOG_TAG, "reason: "+ response.getStatusLine().getReasonPhrase());
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		if (LOCAL_LOGD) Log.d(LOG_TAG, "Fin abonneGroup return " + succes);
		return succes;
	}
	/**
	 * Méthode qui appelle le webservice pour désabonner un appareil à un groupe.
	 * @params String groupName Nom du groupe
	 * @params String deviceKey Identifiant de l'appareil
	 */
	public static boolean desabonneGroup(String groupName, String deviceKey){
		if (LOCAL_LOGD) Log.d(LOG_TAG, "D\ufffdbut desabonneGroup "+groupName + ", "+deviceKey);
		boolean succes = false;
		
		HttpClient client = new DefaultHttpClient();
		// This uses the same path as the PUT in abonneGroup. Only the HTTP method tells subscribe
		// and unsubscribe apart.
		HttpDelete request = new HttpDelete();
		try {
			String urlRegisterGroup = String.format("https://api.portail.example/api/gamification/groups/%s/devices/%s", groupName, deviceKey);
			request.setURI( new URI(urlRegisterGroup));
			if (LOCAL_LOGD) Log.d(LOG_TAG, "URI: "+ request.getURI());
			
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (LOCAL_LOGD) Log.d(LOG_TAG, "statusCode: "+ statusCode);
			if (statusCode == HttpStatus.SC_OK){
				succes = true;
			}else{
				Log.e(LOG_TAG, "reason: "+ response.getStatusLine().getReasonPhrase());
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		if (LOCAL_LOGD) Log.d(LOG_TAG, "Fin desabonneGroup return " + succes);
		return succes;
	}
	
	/**
	 * Appelle le webservice pour signaler la participation du jeu par la connexion 
	 * de l'utilisateur au service
	 * @params String deviceKey Identifiant de l'appareil
	 * @params String userToken Identifiant de l'utilisateur
	 * @params String userDisplayName Nom affiché de l'utilisateur
	 * @params String accountType Type de compte
	 */
	public static boolean loginParticipation(String deviceKey, String userToken, String userDisplayName, String accountType){
		if (LOCAL_LOGD) Log.d(LOG_TAG, "D\ufffdbut loginParticipation "+deviceKey+", "+  userToken+", "+  userDisplayName+", "+accountType);
		boolean succes = false;

		List<NameValuePair> params = new LinkedList();
		params.add(new BasicNameValuePair("deviceKey", deviceKey));
		params.add(new BasicNameValuePair("userToken", userToken));
		params.add(new BasicNameValuePair("userDisplayName", userDisplayName));
		params.add(new BasicNameValuePair("accountType", accountType));
		// All four fields travel in the query string, encoded as in enregistreAppareil, so
		// userDisplayName can hold spaces or accents.
		String paramString = URLEncodedUtils.format(params, "utf-8");
		
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost();
		try {
			request.setURI( new URI("https://api.portail.example/api/gamification/users?platform=Android&"+paramString));
			
			if (LOCAL_LOGD) Log.d(LOG_TAG, "URI: "+ request.getURI());
			
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (LOCAL_LOGD) Log.d(LOG_TAG, "statusCode: "+ statusCode);
			if (statusCode == HttpStatus.SC_OK){
				succes = true;
			}else{
				Log.e(LOG_TAG, "reason: "+ response.getStatusLine().getReasonPhrase());
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		if (LOCAL_LOGD) Log.d(LOG_TAG, "Fin loginParticipation return " + succes);
		return succes;
	}
		
	
	/**
	 * Méthode qui appelle le webservice pour signaler la réponse à une question.
	 * @params String userToken Identifiant de l'utilisateur
	 * @params int answerId Identifiant de la réponse
	 */
	public static boolean reponseQuestion(String userToken, int answerId){
		if (LOCAL_LOGD) Log.d(LOG_TAG, "D\ufffdbut reponseQuestion "+userToken+", "+  answerId);
		boolean succes = false;
		
		HttpClient client = new DefaultHttpClient();
		HttpPut request = new HttpPut();
		try {
			// %s formats the int answerId in decimal. For example, token "t1" and answer 42 give
			// .../users/t1/answers/42. userToken goes in unencoded.
			String urlReponseQuestion = String.format("https://api.portail.example/api/gamification/users/%s/answers/%s", userToken, answerId);
			request.setURI( new URI(urlReponseQuestion));
			if (LOCAL_LOGD) Log.d(LOG_TAG, "URI: "+ request.getURI());
			
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (LOCAL_LOGD) Log.d(LOG_TAG, "statusCode: "+ statusCode);
			if (statusCode == HttpStatus.SC_OK){
				succes = true;
			}else{
				Log.e(LOG_TAG, "reason: "+ response.getStatusLine().getReasonPhrase());
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		if (LOCAL_LOGD) Log.d(LOG_TAG, "Fin reponseQuestion return " + succes);
		return succes;
	}
	
	/**
	 * Méthode qui appelle le webservice pour signaler qu'un utilisateur a partagé une réponse à une question.
	 * @params String userToken Identifiant de l'utilisateur
	 * @params int answerId Identifiant de la réponse
	 */
	public static boolean partageReponse(String userToken, int answerId){
		if (LOCAL_LOGD) Log.d(LOG_TAG, "D\ufffdbut partageReponse "+userToken+", "+  answerId);
		boolean succes = false;
		
		HttpClient client = new DefaultHttpClient();
		HttpPut request = new HttpPut();
		try {
			// This is the same path as reponseQuestion with an extra "shared" segment. Both are
			// PUTs, so the path alone decides which action is recorded.
			String urlReponseQuestion = String.format("https://api.portail.example/api/gamification/users/%s/shared/answers/%s", userToken, answerId);
			request.setURI( new URI(urlReponseQuestion));
			if (LOCAL_LOGD) Log.d(LOG_TAG, "URI: "+ request.getURI());
			
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (LOCAL_LOGD) Log.d(LOG_TAG, "statusCode: "+ statusCode);
			if (statusCode == HttpStatus.SC_OK){
				succes = true;
			}else{
				Log.e(LOG_TAG, "reason: "+ response.getStatusLine().getReasonPhrase());
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		if (LOCAL_LOGD) Log.d(LOG_TAG, "Fin partageReponse return " + succes);
		return succes;
	}

	/**
	 * Méthode qui interroge le webservice pour savoir si le contenu hors-saison est utilisé.
	 * Retourne true si l'appel ou la lecture de la réponse échoue.
	 * @params Context context Contexte de l'application
	 */
	public static boolean getHorsSaison(Context context){
		boolean succes = false;
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		try {
			String url = "https://api.portail.example/webconcepteur/rest/companies/000024500000/equipe/backupUse";
			request.setURI( new URI(url));
			if (LOCAL_LOGD) Log.d(LOG_TAG, "URI: "+ request.getURI());
			
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (LOCAL_LOGD) Log.d(LOG_TAG, "statusCode: "+ statusCode);
			if (statusCode == HttpStatus.SC_OK){
				succes = true;
			}else{
				Log.e(LOG_TAG, "reason: "+ response.getStatusLine().getReasonPhrase());
			}
			
			// The body is read whatever the status is. An error page that is not JSON makes the
			// parse below throw, and the method ends with true.
			InputStream contentInputStream = response.getEntity().getContent();
			
			// The reader uses the platform default charset. Lines are joined without separators,
			// which still leaves valid JSON.
			BufferedReader reader = new BufferedReader(new InputStreamReader(contentInputStream));
			StringBuilder JSONcontentBuilder = new StringBuilder();

			String line = null;

			while ((line = reader.readLine()) != null) {
				JSONcontentBuilder.append(line);
			}
			String JSONcontent=JSONcontentBuilder.toString();
			
			// getBoolean throws when "usingBackup" is missing or not a boolean, which also ends in
			// true.
			JSONObject object  = new JSONObject(JSONcontent);
			// This is the only way to return false: a readable JSON body whose "usingBackup" is
			// false.
			return object.getBoolean("usingBackup");
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		if (LOCAL_LOGD) Log.d(LOG_TAG, "Fin reponseQuestion return " + succes);
		// Every failure path ends here with true, so the hors-saison content is assumed whenever
		// the answer cannot be read.
		return true;
	}
	

	
}
