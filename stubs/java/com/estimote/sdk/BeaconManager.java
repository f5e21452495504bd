/*
 * Plain stand-in for the Estimote SDK's BeaconManager: there is no beacon radio here. Bluetooth
 * counts as present when the package manager has FEATURE_BLUETOOTH_LE, connect() calls back at
 * once, and the monitoring listener and region are kept where a test can act as the beacons.
 */
package com.estimote.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.util.List;

public class BeaconManager {

	public interface ErrorListener {
		void onError(Integer error);
	}

	public interface MonitoringListener {
		void onEnteredRegion(Region region, List<Beacon> beacons);

		void onExitedRegion(Region region);
	}

	public interface ServiceReadyCallback {
		void onServiceReady();
	}

	private static MonitoringListener monitoringListener;
	private static Region monitoredRegion;

	private final Context context;

	public BeaconManager(Context context) {
		this.context = context;
		monitoredRegion = null;
	}

	public void setErrorListener(ErrorListener listener) {
	}

	public void setMonitoringListener(MonitoringListener listener) {
		monitoringListener = listener;
	}

	public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
	}

	public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
	}

	public boolean hasBluetooth() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public void connect(ServiceReadyCallback callback) {
		callback.onServiceReady();
	}

	public void startMonitoring(Region region) throws RemoteException {
		monitoredRegion = region;
	}

	public static MonitoringListener getMonitoringListener() {
		return monitoringListener;
	}

	public static Region getMonitoredRegion() {
		return monitoredRegion;
	}
}
