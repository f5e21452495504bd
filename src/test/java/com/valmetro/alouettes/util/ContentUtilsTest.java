/*
 * Exercises ContentUtils against a test content server under Robolectric. Each feed fills its
 * table once and is not re-read while unchanged, nothing is stored without a network or without
 * content, and a silent server cannot stall calls. A single-match update leaves other rows and
 * source dates alone, and stored box scores, play-by-play, answers, tweets, profile and leaders
 * are served from the database on later calls.
 */
package com.valmetro.alouettes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valmetro.alouettes.AlouettesApplication;
import com.valmetro.alouettes.AlouettesPrefs;
import com.valmetro.alouettes.data.BoxScores;
import com.valmetro.alouettes.data.ContentDataSource;
import com.valmetro.alouettes.data.JoueursResponse;
import com.valmetro.alouettes.data.Leaders;
import com.valmetro.alouettes.data.Matchs;
import com.valmetro.alouettes.data.NouvellesResponse;
import com.valmetro.alouettes.data.PlayByPlay;
import com.valmetro.alouettes.data.Profil;
import com.valmetro.alouettes.data.Tweets;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ContentUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ContentDataSource contentDS;
	private SQLiteDatabase db;

	@Before
	public void connecter() {
		// Without an active connected network the checks store nothing, as
		// sansReseauOuSansContenuRienNEstLu shows, so each test starts connected on Wi-Fi.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		contentDS = AlouettesApplication.getOpenDatabase();
		db = contentDS.getSQLiteDatabase();
	}

	private void retirerUneLigne(String table) {
		// Deletes the row with the smallest rowid, one row per call, so a later re-read would
		// bring the count back up.
		db.execSQL("DELETE FROM " + table + " WHERE rowid = (SELECT MIN(rowid) FROM " + table + ")");
	}

	@Test
	public void lesTraductionsSontLuesUneFoisDesAssets() {
		assertTrue(ContentUtils.checkContentTraductions(app));
		// The translations source holds 3 rows. After one is deleted, a second check still
		// succeeds but leaves 2, so the source was not loaded again.
		assertEquals(3, contentDS.getCountTraductions());
		retirerUneLigne(ContentDataSource.TABLE_TRADUCTIONS);

		assertTrue(ContentUtils.checkContentTraductions(app));
		assertEquals(2, contentDS.getCountTraductions());
	}

	@Test
	public void chaqueFilRemplitSaTableEtNEstPasRelueSansChangement() {
		String[] tables = { "pages_statiques", "joueurs", "matchs", "nouvelles", "galerie_photos", "videos",
				"classement", "stats_equipe", "stats_joueurs" };
		// Expected row counts per table, in the same order as tables.
		int[] lignes = { 4, 3, 2, 2, 2, 2, 3, 2, 2 };
		for (int appel = 0; appel < 2; appel++) {
			assertTrue(ContentUtils.checkContentPagesStatiques(app));
			assertTrue(ContentUtils.checkContentJoueurs(app));
			// -1 is the match id passed for the full schedule load, unlike the 1001 used for the
			// single-match update below.
			assertTrue(ContentUtils.checkContentScedule(app, -1));
			assertTrue(ContentUtils.checkContentNouvelles(app));
			assertTrue(ContentUtils.checkContentPhotos(app));
			assertTrue(ContentUtils.checkContentVideos(app));
			assertTrue(ContentUtils.checkContentClassement(app));
			assertTrue(ContentUtils.checkContentStatsEquipes(app));
			assertTrue(ContentUtils.checkContentStatsJoueurs(app));
			for (int i = 0; i < tables.length; i++) {
				// The row taken out after the first call stays out: the second call reads nothing.
				assertEquals(tables[i], lignes[i] - appel, DatabaseUtils.queryNumEntries(db, tables[i]));
				retirerUneLigne(tables[i]);
			}
		}
	}

	@Test
	public void sansReseauOuSansContenuRienNEstLu() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check still returns true but leaves the players table empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(ContentUtils.checkContentJoueurs(app));
		assertEquals(0, contentDS.getCountJoueurs());

		JoueursResponse absent = new JoueursResponse(app, "http://content.example/api/absent", "");
		// A response built for an address with no content reports -1 as its last modification,
		// cannot refresh the database and records nothing for its source.
		assertEquals(-1L, absent.dernModif);
		assertFalse(absent.refreshContentDb(app));
		assertEquals(-1L, contentDS.getDernModifSource(absent.uri));
	}

	@Test
	public void unServeurMuetNeBloquePasLesAppels() throws Exception {
		ExecutorService fil = Executors.newSingleThreadExecutor();
		// With a backlog of 1 and no accept, the socket takes connections but never answers. Both
		// calls must give up on their own within the 30-second wait, or get throws and the test
		// fails.
		try (ServerSocket muet = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String uri = "http://localhost:" + muet.getLocalPort() + "/api/news";
			// The result of the check is not asserted; only its return in time matters.
			Future<Boolean> verification = fil.submit(() -> ContentUtils.doitRafraichirContenu(app, uri, "", 1));
			verification.get(30, TimeUnit.SECONDS);
			Future<Long> telechargement = fil.submit(() -> new NouvellesResponse(app, uri, "").dernModif);
			// A download that never completes leaves dernModif at -1.
			assertEquals(-1L, (long) telechargement.get(30, TimeUnit.SECONDS));
		} finally {
			fil.shutdownNow();
		}
	}

	@Test
	public void uneMiseAJourDeMatchNeRemplaceQueCeMatch() {
		String calendrier = "http://content.example/api/schedules";
		String sondages = "http://content.example/api/potg/polllist";
		assertTrue(ContentUtils.checkContentScedule(app, -1));
		assertTrue(ContentUtils.checkContentSondageJoueurMatch(app, -1));
		// Every match is marked Remis, all polls are deleted and both source dates are reset to 0,
		// so a restore shows up only where the update wrote.
		db.execSQL("UPDATE matchs SET statut = 'Remis'");
		db.delete(ContentDataSource.TABLE_SONDAGE_JOUEUR_MATCH, null, null);
		contentDS.updateSource(calendrier, 0L);
		contentDS.updateSource(sondages, 0L);

		// Updating match 1001 brings back only its status and its poll.
		assertTrue(ContentUtils.checkContentScedule(app, 1001));
		assertTrue(ContentUtils.checkContentSondageJoueurMatch(app, 1001));

		Matchs matchs = contentDS.getAllMatchs("fr");
		assertEquals(1001, matchs.get(0).id);
		assertEquals("Final", matchs.get(0).statut);
		assertEquals("Saison régulière", matchs.get(0).gameType);
		assertEquals("Remis", matchs.get(1).statut);
		assertEquals("Regular season", contentDS.getAllMatchs("en").get(1).gameType);
		assertEquals(1, contentDS.getCountSondageJoueurMatch());
		// The source dates staying at 0 show that the single-match update records no new
		// modification time.
		assertEquals(0L, contentDS.getDernModifSource(calendrier));
		assertEquals(0L, contentDS.getDernModifSource(sondages));
	}

	@Test
	public void lesSommairesDesMatchsFinisSontGardes() {
		assertTrue(ContentUtils.checkContentScedule(app, -1));

		// Match 1001, marked Final in the schedule, gets a box score and a play-by-play with a
		// home score of 27, while 1002 gets none.
		assertTrue(ContentUtils.checkContentBoxScores(app));

		assertEquals(1, contentDS.getCountBoxScores(1001));
		assertEquals(1, contentDS.getCountPlayByPlay(1001));
		assertEquals(0, contentDS.getCountBoxScores(1002));
		assertEquals(27, contentDS.getBoxScoreObject(1001).homeTeamScoreSummary.score);
	}

	@Test
	public void getBoxScoresEtGetPlayByPlayServentLaCopieGardee() {
		BoxScores boxScores = ContentUtils.getBoxScores(app, 1001);
		assertEquals(1, boxScores.homeTeamScoreSummary.team.id);
		assertEquals(27, boxScores.homeTeamScoreSummary.score);
		assertEquals(2, boxScores.visitingTeamScoreSummary.team.id);
		assertEquals(20, boxScores.visitingTeamScoreSummary.score);
		PlayByPlay playByPlay = ContentUtils.getPlayByPlay(app, 1001);
		assertEquals(3, playByPlay.plays.size());
		assertEquals("Touché de Whitaker", playByPlay.plays.get(2));
		assertNull(ContentUtils.getBoxScores(app, 1002));

		// The stored copies are replaced by edited ones, and the getters must then return the
		// edits (attendance 1, no plays), so they read the database instead of downloading again.
		contentDS.deleteBoxScore(1001);
		boxScores.assistance = 1;
		contentDS.insertBoxScores(2014, 3, 1001, "MTL-TOR", 1, "", "", "", "", 1, 2, 27, 20, 1, boxScores);
		contentDS.deletePlayByPlay(1001);
		playByPlay.plays.clear();
		contentDS.insertPlayByPlay(2014, 3, 1001, "MTL-TOR", 1, "", "", "", "", playByPlay);

		assertEquals(1, ContentUtils.getBoxScores(app, 1001).assistance);
		assertTrue(ContentUtils.getPlayByPlay(app, 1001).plays.isEmpty());
	}

	@Test
	public void lesReponsesSontInscritesSurLeursQuestions() {
		assertTrue(ContentUtils.checkContentQuestions(app, "2014"));
		// Two questions are loaded before the user answers question 111 through the REST calls.
		assertEquals(2, contentDS.getCountQuestions());
		assertTrue(RestUtils.loginParticipation("appareil-q", "jeton-q", "Question", "Facebook"));
		assertTrue(RestUtils.reponseQuestion("jeton-q", 111));
		AlouettesPrefs.setAccessToken(app, "jeton-q");

		assertTrue(ContentUtils.checkContentReponses(app, "2014"));

		// Joins each question's answer in id order, with an empty string for none, so 111, means
		// the first question holds 111 and the second holds nothing.
		String reponses = "SELECT group_concat(ifnull(reponse, ''), ',') FROM (SELECT reponse FROM questions ORDER BY id)";
		assertEquals("111,", DatabaseUtils.stringForQuery(db, reponses, null));

		// Resetting the questions source date forces them to be re-read; the answer must survive
		// that reload and the next answer pass.
		contentDS.updateSource("http://content.example/api/gamification/seasons/2014/games?filterPending=true", 0L);
		assertTrue(ContentUtils.checkContentQuestions(app, "2014"));
		assertTrue(ContentUtils.checkContentReponses(app, "2014"));
		assertEquals("111,", DatabaseUtils.stringForQuery(db, reponses, null));
	}

	@Test
	public void tweetsProfilEtMeneursSontGardesPourLAppelSuivant() {
		Tweets tweets = ContentUtils.getTweets(app);
		assertEquals(2, tweets.size());
		assertEquals("partisanmtl", tweets.get(0).screenName);
		// Storing a shortened list and fetching again returns one tweet, so getTweets serves the
		// stored list.
		tweets.remove(0);
		contentDS.updateTweets(tweets);
		assertEquals(1, ContentUtils.getTweets(app).size());

		assertTrue(RestUtils.loginParticipation("appareil-m", "jeton-meneur", "Meneur", "Twitter"));
		assertTrue(RestUtils.reponseQuestion("jeton-meneur", 111));
		// Answering and sharing gives the leader 2 points, while the follower only answers.
		assertTrue(RestUtils.partageReponse("jeton-meneur", 111));
		assertTrue(RestUtils.loginParticipation("appareil-s", "jeton-suiveur", "Suiveur", "Facebook"));
		assertTrue(RestUtils.reponseQuestion("jeton-suiveur", 112));
		AlouettesPrefs.setAccessToken(app, "jeton-meneur");

		Profil profil = ContentUtils.getProfil(app);
		assertEquals("Meneur", profil.userDisplayName);
		assertEquals(2, profil.points);
		// A second call gives the same profile, and the table still holds one row.
		assertEquals("Meneur", ContentUtils.getProfil(app).userDisplayName);
		assertEquals(1, contentDS.getCountProfil());

		Leaders leaders = ContentUtils.getLeaders(app, "2014");
		int meneur = -1, suiveur = -1;
		for (int i = 0; i < leaders.size(); i++) {
			// Leaders must come in non-increasing order of points, with Meneur above Suiveur.
			if (i > 0) assertTrue(leaders.get(i - 1).points >= leaders.get(i).points);
			if (leaders.get(i).userDisplayName.equals("Meneur")) meneur = i;
			if (leaders.get(i).userDisplayName.equals("Suiveur")) suiveur = i;
		}
		assertTrue(meneur >= 0 && meneur < suiveur);
		assertEquals(leaders.size(), ContentUtils.getLeaders(app, "2014").size());
	}
}
