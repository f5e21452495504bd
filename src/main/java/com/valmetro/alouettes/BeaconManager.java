/*
 * Watches for nearby Bluetooth beacons through the Estimote SDK. For each beacon the repository
 * has not yet seen that day, it fetches the beacon's message from the server and shows it as a
 * dialog plus a system notification. The constructor wires the listeners and scan timing, but
 * monitoring begins only after start() connects to the service. On region entry, encounterBeacon
 * marks the beacon as seen and runs LoadBeaconInfoTask to fetch its info off the UI thread.
 * onPostExecute then passes a non-null result to loadedBeaconInfoCallback on the UI thread.
 */
package com.valmetro.alouettes;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager.ErrorListener;
import com.estimote.sdk.BeaconManager.MonitoringListener;
import com.estimote.sdk.Region;
import com.valmetro.alouettes.promo.model.BeaconInfo;
import com.valmetro.alouettes.repositories.BeaconsRepository;
import com.valmetro.alouettes.server.ServerException;
import com.valmetro.alouettes.ui.MainActivity;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BeaconManager {
	
	/**
	 * A fixed id, so each new notification replaces one still showing instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 123;
	private static final String ESTIMOTE_PROXIMITY_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
	
	private static final String TAG = "BeaconManager";
	
    /**
     * The major and minor are null, so the region matches every beacon carrying this UUID.
     */
    private static final Region ALL_ESTIMOTE_BEACONS =
            new Region("ValmetroRegion", ESTIMOTE_PROXIMITY_UUID, null, null);
	

	private MainActivity activity;
	private com.estimote.sdk.BeaconManager ESTBeaconManager;
	private NotificationManager notificationManager;
	private BeaconsRepository repository;
	
	/**
	 * Errors are only logged; monitoring is not restarted.
	 */
	private ErrorListener errorListener = new ErrorListener() {
		
		@Override
		public void onError(Integer error) {
			Log.d(TAG,"OnError : " + Integer.toString(error));
		}
	};
	
	/**
	 * Only entries trigger work; leaving the region is just logged.
	 */
	private MonitoringListener monitoringListener = new MonitoringListener() {
		
		@Override
		public void onExitedRegion(Region region) {
			Log.d(TAG,"OnExitedRegion");
			
		}
		
		@Override
		public void onEnteredRegion(Region region, List<Beacon> beacons) {
			
			Log.d(TAG,"OnEnteredRegion");
			
			Iterator<Beacon> i = beacons.iterator();
			
			while(i.hasNext()) {
				Beacon b = i.next();
				
				String minorID = Integer.toString(b.getMinor());
				// Beacons are keyed only by their minor value, so two beacons with the same minor
				// but different majors count as one.
				if(!repository.hasEncounteredBeaconToday(minorID)) {
					encounterBeacon(b);
				}
			}
		}
	};
	
	public BeaconManager(MainActivity activity, BeaconsRepository repository) {
		this.activity = activity;
        this.ESTBeaconManager = new com.estimote.sdk.BeaconManager(activity);
        this.ESTBeaconManager.setErrorListener(errorListener);
        this.ESTBeaconManager.setMonitoringListener(monitoringListener);
        // Foreground and background both scan for 1000 ms and then wait 1000 ms.
        this.ESTBeaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(1), TimeUnit.SECONDS.toMillis(1));
        this.ESTBeaconManager.setForegroundScanPeriod(TimeUnit.SECONDS.toMillis(1), TimeUnit.SECONDS.toMillis(1));
        
        this.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        this.repository = repository;
	}
	
	public void start() {
		Log.d(TAG,"start");
		// Without Bluetooth nothing is monitored, so no listener callback ever fires.
		if (!ESTBeaconManager.hasBluetooth()) {
        // No Bluetooth support on this device.
			Log.d(TAG,"Device does not support BLE.");
		} else {
			// connect is asynchronous, so monitoring starts only once onServiceReady is called.
			ESTBeaconManager.connect(new com.estimote.sdk.BeaconManager.ServiceReadyCallback() {
	            @Override public void onServiceReady() {
	            	Log.d(TAG,"OnServiceReady");
	                try {
	                    // If this throws, the failure is logged and monitoring stays off with no
	                    // retry.
	                    ESTBeaconManager.startMonitoring(ALL_ESTIMOTE_BEACONS);
	                } catch (RemoteException e) {
	                    Log.e("BEACON", "Cannot start ranging", e);
	                }
	            }
	        });
		}	
	}
	
	private void encounterBeacon(Beacon b) {
		String beaconID = Integer.toString(b.getMinor());
		// The beacon is marked before its info is fetched, so a failed fetch is not retried for
		// that beacon until the repository counts a new day.
		repository.setHasEncounteredBeaconToday(beaconID);
		
		new LoadBeaconInfoTask(this).execute(b);
	}
	
	private BeaconInfo loadBeaconInfo(Beacon b) {
		String beaconID = Integer.toString(b.getMinor());
		BeaconInfo beaconInformation = null;
		try {
			// A ServerException is logged and yields null, which onPostExecute then reports. Other
			// exceptions are not caught here.
			beaconInformation = repository.getBeaconInformation(beaconID);
		} catch (ServerException e) {
			//Erreur du server n'inquiete pas l'utilisateur
			Log.d(TAG,e.getMessage());
		}
		
		return beaconInformation;
	}
	
	/**
	 * Runs on the UI thread. A promo is shown only to VALMETRO clients, and a non-client sees
	 * nothing. Any action other than PROMO or NONE shows nothing. info.action must not be null.
	 */
	private void loadedBeaconInfoCallback(final BeaconInfo info) {
		// The builder is created before the action is checked. For a non-client, or for an action
		// other than PROMO or NONE, it is never shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(info.message);
		builder.setTitle("Alouettes");
		
		Log.d(TAG,"loadedBeaconInfoCallback");
		
		if(info.action.equals(BeaconInfo.BEACON_ACTION_PROMO)) {
			
			if(activity.isVALMETROClient()) {
				//Afficher la promo
				builder.setPositiveButton(R.string.afficher, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.showBeaconPromotion(info.promotionID);
					}
					
				});
				
				builder.setNegativeButton(R.string.fermer, null);
	
				builder.show();
				
				// The beacon message becomes the notification title, and a string resource
				// supplies its text.
				postNotification(info.message, activity.getString(R.string.beacon_promo_action_message));
			}
			
		} else if(info.action.equals(BeaconInfo.BEACON_ACTION_NONE)){
			builder.setNeutralButton("OK", null);

			builder.show();
			
			postNotification(info.message, activity.getString(R.string.beacon_noaction_message));
		}
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void postNotification(String title, String msg) {
		Log.d(TAG,"postNotification");
		// SINGLE_TOP makes a tap reuse MainActivity if it is already on top rather than stacking a
		// new copy.
		final Intent notifyIntent = new Intent(activity, MainActivity.class);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes each notification update the same
		// PendingIntent.
		final PendingIntent pendingIntent = PendingIntent.getActivities(activity, 0, new Intent[] { notifyIntent }, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(activity)
	        .setSmallIcon(R.drawable.teamlogo_small_mtl)
	        .setContentTitle(title)
	        .setContentText(msg)
	        .setAutoCancel(true)
	        .setContentIntent(pendingIntent)
	        .build();
		
        // These ORs add default sound, lights and vibration to whatever defaults the builder set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * doInBackground runs the server lookup on a worker thread. onPostExecute runs on the UI
	 * thread, where the dialog can be built.
	 */
	private class LoadBeaconInfoTask extends AsyncTask<Beacon, Void, BeaconInfo> {
		private BeaconManager manager;
		
		public LoadBeaconInfoTask(BeaconManager manager) {
			super();
			this.manager = manager;
		}
		
		@Override
		protected BeaconInfo doInBackground(Beacon... params) {
			// Only the first argument is used; encounterBeacon always passes exactly one beacon.
			Beacon b = params[0];
			
			return this.manager.loadBeaconInfo(b);
		}
		
		@Override
		protected void onPostExecute(BeaconInfo result) {
			super.onPostExecute(result);
			
			// A null result comes from a caught ServerException or from the repository returning
			// null; either way it is only logged.
			if(result != null) {
				this.manager.loadedBeaconInfoCallback(result);
			} else {
				//TODO: Erreur du server
				Log.d(TAG,"Could not load beacon info.");
			}
		}
	}

}
