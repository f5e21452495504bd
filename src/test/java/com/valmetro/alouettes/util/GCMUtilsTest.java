/*
 * Checks the notification subscription made when the main activity starts. With the Play Services
 * package present, it registers when notifications are on and unregisters when they are off;
 * without that package, it does neither.
 */
package com.valmetro.alouettes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gcm.GCMRegistrar;
import com.valmetro.alouettes.AlouettesPrefs;
import com.valmetro.alouettes.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void installerPlayServices() {
		// Installing this package is what separates the first two tests from rienSansPlayServices.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(playServices);
	}

	private void enregistrerId(String regId) {
		// Writes a registration id directly into the GCM library's own preferences, under the key
		// that getRegistrationId reads back.
		app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", regId).commit();
	}

	@Test
	public void sAbonneQuandLesNotificationsSontActivees() {
		installerPlayServices();

		Robolectric.buildActivity(MainActivity.class).setup();

		Intent demande = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", demande.getAction());
		// The register request carries the sender id configured in the app.
		assertEquals("YOUR_GCM_SENDER_ID", demande.getStringExtra("sender"));
	}

	@Test
	public void seDesabonneQuandLesNotificationsSontDesactivees() {
		installerPlayServices();
		enregistrerId("id-1");
		AlouettesPrefs.setNotifications(app, false);

		Robolectric.buildActivity(MainActivity.class).setup();

		// Unregistering clears the stored id to an empty string and starts no service.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void rienSansPlayServices() {
		enregistrerId("id-1");
		AlouettesPrefs.setNotifications(app, false);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Without Play Services, turning notifications off leaves the stored id in place.
		assertEquals("id-1", GCMRegistrar.getRegistrationId(app));

		AlouettesPrefs.setNotifications(app, true);
		// With notifications on and no stored id, still no register request is sent.
		enregistrerId("");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
