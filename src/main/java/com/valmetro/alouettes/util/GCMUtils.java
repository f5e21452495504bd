package com.valmetro.alouettes.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valmetro.alouettes.AlouettesPrefs;
import com.valmetro.ps.telusandroidlib.utils.LogUtils;

/**
 * Keeps the GCM registration in line with the notifications preference stored in AlouettesPrefs:
 * it registers when notifications are on and unregisters when they are off.
 */
public class GCMUtils {

	private static final String LOG_TAG = "GCMUtils";
	
	/**
	 * Tag utilisé pour les logs de debug. Ce tag est utilisé pour l'activation du log par adb.
	 */
	private static final String DEBUG_TAG = "GCMUtils";

    /**
     * Indique si le log de debug est activé.
     */
    static final boolean LOCAL_LOGD = LogUtils.isDebugEnabled(DEBUG_TAG);
    
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
    /**
	 * Méthode qui sert à vérifier si:<br/>
	 * - L'utilisateur est déjà abonné aux notifications<br/>
	 * - L'utilisateur ne veut plus recevoir les notifications<br/>
	 * 
	 * @param activity L'activité en cours
	 */
	public static void verifAbonnementGCM(Activity activity){
		if (LOCAL_LOGD) Log.d(LOG_TAG, "D\ufffdbut verifAbonnementGCM");
		// Nothing happens at all, not even unregistering, when Play Services is missing or needs
		// user action, because the check returns false in both cases.
		if (checkPlayServices(activity)){
		    GCMRegistrar.checkDevice(activity);
		    GCMRegistrar.checkManifest(activity);
	        // An empty string means no registration id is stored, so both branches below compare
	        // against "" rather than null.
	        final String regId = GCMRegistrar.getRegistrationId(activity);
            if (AlouettesPrefs.getNotifications(activity)) {
            	if (LOCAL_LOGD) Log.d(LOG_TAG, "L'utilisateur d\ufffdsire recevoir des notifications");
                if (regId.equals("")) {
                    // This only starts registration. The id arrives later, so regId stays empty
                    // until the registration result comes back.
                    GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
                    if (LOCAL_LOGD) Log.d(LOG_TAG, "On envoie une demande d'enregistrement \ufffd GCM");
                } else {
                    Log.i(LOG_TAG, "D\ufffdj\ufffd enregistr\ufffd");
                }
            } else {
            	if (LOCAL_LOGD) Log.d(LOG_TAG, "L'utilisateur ne d\ufffdsire pas recevoir de notifications");
                if (!regId.equals("")) {
                    // Unregisters only when an id exists, so calling this again with notifications
                    // off does nothing.
                    GCMRegistrar.unregister(activity);
                    if (LOCAL_LOGD) Log.d(LOG_TAG, "On envoie une demande de r\ufffdvocation \ufffd GCM");
                } else {
                    Log.i(LOG_TAG, "N'est pas d\ufffdj\ufffd enregistr\ufffd");
                }
            }
            if (LOCAL_LOGD) Log.d(LOG_TAG, "Fin verifAbonnementGCM");
       }
	}
	
	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 * Logs a message if the device is not supported.
	 */
	private static boolean checkPlayServices(Activity activity) {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        // Any code other than SUCCESS returns false, including recoverable ones. No resolution
	        // dialog is shown here, and only unrecoverable codes are logged.
	        if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            Log.i(LOG_TAG, "This device is not supported.");
	        }
	        return false;
	    }
	    return true;
	}
	
}
