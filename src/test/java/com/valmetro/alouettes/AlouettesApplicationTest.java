/*
 * Robolectric checks of application start-up. With Bluetooth LE declared, launching the main
 * activity yields the custom application, an open database, an analytics tracker and a monitored
 * beacon region; without the feature, no region is monitored. It also checks that the database
 * accessor reopens a closed store and that each preference has its default and keeps what is set.
 */
package com.valmetro.alouettes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valmetro.alouettes.data.ContentDataSource;
import com.valmetro.alouettes.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlouettesApplicationTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void demarrage() {
		// The beacon region is only monitored when this feature is present, as the next test shows
		// by leaving it out.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

		// setup drives the activity through create, start and resume, so the subscription check
		// and the beacon start in onCreate have run.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue(activity.getApplication() instanceof AlouettesApplication);
		assertTrue(AlouettesApplication.getOpenDatabase().isOpen());
		assertNotNull(AlouettesApplication.getGaTracker());
		assertNotNull(com.estimote.sdk.BeaconManager.getMonitoredRegion());
	}

	@Test
	public void sansBluetoothLeAucuneSurveillance() {
		Robolectric.buildActivity(MainActivity.class).setup();

		assertNull(com.estimote.sdk.BeaconManager.getMonitoredRegion());
	}

	@Test
	public void getOpenDatabaseRouvreUneBaseFermee() {
		ContentDataSource ancienne = AlouettesApplication.getOpenDatabase();
		assertTrue(ancienne.isOpen());
		// Closing the SQLite handle under the cached wrapper is what the next call must detect; it
		// then returns a fresh, open instance with no translation rows.
		ancienne.getSQLiteDatabase().close();

		ContentDataSource nouvelle = AlouettesApplication.getOpenDatabase();

		assertNotSame(ancienne, nouvelle);
		assertTrue(nouvelle.isOpen());
		assertEquals(0, nouvelle.getCountTraductions());
	}

	@Test
	public void preferencesEtLeursValeursParDefaut() {
		// Defaults: language falls back to the device locale, first launch and notifications start
		// true, ids start at 0 and text values are null.
		assertEquals(Locale.getDefault().getLanguage(), AlouettesPrefs.getLanguage(context));
		assertTrue(AlouettesPrefs.getPremiereFois(context));
		assertEquals(0, AlouettesPrefs.getLastVotedGameId(context));
		assertEquals(0, AlouettesPrefs.getLastPOGId(context));
		assertNull(AlouettesPrefs.getAccessToken(context));
		assertNull(AlouettesPrefs.getDisplayName(context));
		assertNull(AlouettesPrefs.getAuthConcours(context));
		assertTrue(AlouettesPrefs.getNotifications(context));
		assertFalse(AlouettesPrefs.estHorsSaison(context));
		assertFalse(AlouettesPrefs.mediaCenterHeaderIsHidden(context));

		AlouettesPrefs.setLanguage(context, "de");
		AlouettesPrefs.setPremiereFois(context, false);
		AlouettesPrefs.setLastVotedGameId(context, 1001);
		AlouettesPrefs.setLastPOGId(context, 7);
		AlouettesPrefs.setAccessToken(context, "jeton");
		AlouettesPrefs.setDisplayName(context, "Jean Q");
		AlouettesPrefs.setAuthConcours(context, AlouettesPrefs.PREF_AUTH_CONCOURS_TWITTER);
		AlouettesPrefs.setNotifications(context, false);
		AlouettesPrefs.setHorsSaison(context, true);
		AlouettesPrefs.setMediaCenterHeaderHidden(context, true);

		assertEquals("de", AlouettesPrefs.getLanguage(context));
		// A null context still yields the device language rather than failing.
		assertEquals(Locale.getDefault().getLanguage(), AlouettesPrefs.getLanguage(null));
		assertFalse(AlouettesPrefs.getPremiereFois(context));
		assertEquals(1001, AlouettesPrefs.getLastVotedGameId(context));
		assertEquals(7, AlouettesPrefs.getLastPOGId(context));
		assertEquals("jeton", AlouettesPrefs.getAccessToken(context));
		assertEquals("Jean Q", AlouettesPrefs.getDisplayName(context));
		// The Twitter constant is stored as the text Twitter.
		assertEquals("Twitter", AlouettesPrefs.getAuthConcours(context));
		assertFalse(AlouettesPrefs.getNotifications(context));
		assertTrue(AlouettesPrefs.estHorsSaison(context));
		assertTrue(AlouettesPrefs.mediaCenterHeaderIsHidden(context));

		// Setting null removes the value, so language returns to the locale default and the token
		// to null.
		AlouettesPrefs.setLanguage(context, null);
		AlouettesPrefs.setAccessToken(context, null);
		assertEquals(Locale.getDefault().getLanguage(), AlouettesPrefs.getLanguage(context));
		assertNull(AlouettesPrefs.getAccessToken(context));
	}
}
