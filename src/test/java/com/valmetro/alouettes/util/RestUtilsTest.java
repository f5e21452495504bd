/*
 * Calls the contest and group REST helpers against the test server, checking that accepted calls
 * return true and refused ones false, and reads the off-season flag.
 */
package com.valmetro.alouettes.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestUtilsTest {

	@Test
	public void lesAppelsDuConcoursReussissentQuandLeServeurLesAccepte() {
		assertTrue(RestUtils.enregistreAppareil("appareil-rest", "enregistrement-rest"));
		assertTrue(RestUtils.abonneGroup("alouettes", "appareil-rest"));
		assertTrue(RestUtils.desabonneGroup("alouettes", "appareil-rest"));
		// Unsubscribing twice fails the second time, and subscribing an unknown device fails too.
		assertFalse(RestUtils.desabonneGroup("alouettes", "appareil-rest"));
		assertFalse(RestUtils.abonneGroup("alouettes", "appareil-inconnu"));

		assertTrue(RestUtils.loginParticipation("appareil-rest", "jeton-rest", "Jean Québec", "Facebook"));
		assertTrue(RestUtils.reponseQuestion("jeton-rest", 121));
		assertTrue(RestUtils.partageReponse("jeton-rest", 121));
		// Sharing needs an answered question, and 122 was never answered; an unknown token cannot
		// answer.
		assertFalse(RestUtils.partageReponse("jeton-rest", 122));
		assertFalse(RestUtils.reponseQuestion("jeton-inconnu", 121));
	}

	@Test
	public void getHorsSaisonLitLeDrapeauServi() {
		assertFalse(RestUtils.getHorsSaison(RuntimeEnvironment.getApplication()));
	}
}
