/*
 * Drives the beacon flow end to end under Robolectric. A simulated region entry reaches the beacon
 * SDK's listener and the beacon info is fetched; the test then checks the dialog, the notification
 * and, for the targeted operator, the promotion opened on click.
 */
package com.valmetro.alouettes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.estimote.sdk.Beacon;
import com.valmetro.alouettes.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BeaconManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity demarrer(String operateur) {
		// AsyncTasks run on the calling thread, so the server fetch finishes before entrer
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// The operator name decides between the plain message and the promotion path.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName(operateur);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void entrer(int... minors) {
		Beacon[] beacons = new Beacon[minors.length];
		for (int i = 0; i < minors.length; i++) {
			beacons[i] = new Beacon(minors[i]);
		}
		// The listener and region are the ones the app registered when the activity started;
		// idling the main looper then runs the UI work they posted.
		com.estimote.sdk.BeaconManager.getMonitoringListener().onEnteredRegion(
				com.estimote.sdk.BeaconManager.getMonitoredRegion(), Arrays.asList(beacons));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
	}

	@Test
	public void uneBaliseSansActionAfficheSonMessageUneFoisParJour() {
		demarrer("Autre");

		// Three beacons in one entry still yield a single dialog.
		entrer(1, 2, 99);

		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bienvenue à la porte 3 du stade Percival-Molson.", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertEquals(app.getString(R.string.beacon_noaction_message),
				notification().extras.getString(Notification.EXTRA_TEXT));

		// Meeting beacon 2 again on the same day opens no second dialog, so the count stays at
		// one.
		entrer(2);

		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void unePromotionSAfficheAuxClientsValmetro() {
		// An upper-case name is used on purpose, since the operator check ignores case.
		MainActivity activity = demarrer("VALMETRO");

		entrer(1);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Afficher", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals(app.getString(R.string.beacon_promo_action_message),
				notification().extras.getString(Notification.EXTRA_TEXT));
		// Clicking Afficher must start a view intent on the promotion page for the id the server
		// returned.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent promotion = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, promotion.getAction());
		assertEquals("https://api.portail.example/promotions/HOTDOG12", promotion.getDataString());
	}
}
