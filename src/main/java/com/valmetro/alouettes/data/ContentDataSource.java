/*
 * Wraps the app's SQLite database. Feed tables hold each item's id and JSON text. box_scores and
 * play_by_play store header columns beside a Java-serialized object, while tweets, profil and
 * leaders hold only such a blob. The source table keeps the last-modified time recorded for each
 * feed uri. Response classes write through remplacerLignes, updateSource and insertSource inside a
 * transaction they open on getSQLiteDatabase, and readers use the count, object and query methods.
 * Blobs are written by serialiser and read back by getObjet, so a stored class must still
 * deserialize.
 */
package com.valmetro.alouettes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseIntArray;

import com.valmetro.alouettes.AlouettesException;
import com.valmetro.alouettes.AlouettesPrefs;
import com.valmetro.ps.telusandroidlib.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * La base de données du contenu. Chaque item d'un fil est gardé comme son texte JSON, à côté des
 * colonnes qu'on lit; les objets (sommaires, jeu par jeu, tweets, profil, meneurs) sont gardés
 * sérialisés. La table source garde la date de dernière modification de chaque uri lue.
 */
public class ContentDataSource {

	private static final String DEBUG_TAG = "ContentDataSource";
	/**
	 * Evaluated once when the class loads, so a later change to the debug setting doesn't affect
	 * this class's logging.
	 */
	static final boolean LOCAL_LOGD = LogUtils.isDebugEnabled(DEBUG_TAG);

	private static final String DATABASE_NAME = "alouettes.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when this is higher than an installed file's version.
	 * onUpgrade is empty, so changes to CREATE_TABLES reach only newly created databases.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Public so response classes can pass these names to ContentResponse and remplacerLignes.
	 */
	public static final String TABLE_SOURCE = "source";
	public static final String TABLE_TRADUCTIONS = "traductions";
	public static final String TABLE_PAGES_STATIQUES = "pages_statiques";
	public static final String TABLE_JOUEURS = "joueurs";
	public static final String TABLE_NOUVELLES = "nouvelles";
	public static final String TABLE_GALERIE_PHOTOS = "galerie_photos";
	public static final String TABLE_VIDEOS = "videos";
	public static final String TABLE_CLASSEMENT = "classement";
	public static final String TABLE_STATS_EQUIPE = "stats_equipe";
	public static final String TABLE_STATS_JOUEURS = "stats_joueurs";
	public static final String TABLE_MATCHS = "matchs";
	public static final String TABLE_SONDAGE_JOUEUR_MATCH = "sondage_joueur_match";
	public static final String TABLE_QUESTIONS = "questions";
	public static final String TABLE_BOX_SCORES = "box_scores";
	public static final String TABLE_PLAY_BY_PLAY = "play_by_play";
	public static final String TABLE_TWEETS = "tweets";
	public static final String TABLE_PROFIL = "profil";
	public static final String TABLE_LEADERS = "leaders";

	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_DERN_MODIF = "dern_modif";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CONTENU = "contenu";
	public static final String COLUMN_LANGUE = "langue";
	public static final String COLUMN_SAISON = "saison";
	public static final String COLUMN_STATUT = "statut";
	public static final String COLUMN_GAME_TYPE_FR = "game_type_fr";
	public static final String COLUMN_GAME_TYPE_EN = "game_type_en";
	public static final String COLUMN_MATCH_ID = "match_id";
	public static final String COLUMN_REPONSE = "reponse";
	public static final String COLUMN_OBJET = "objet";

	/**
	 * Spliced into the box_scores and play_by_play statements, and it ends with a comma and space
	 * so the next column list can follow directly. valeursEntete fills these same nine columns.
	 */
	private static final String COLONNES_ENTETE = "saison INTEGER, semaine INTEGER, match_id INTEGER, game_code TEXT, "
			+ "game_type_id INTEGER, game_type_en TEXT, game_type_fr TEXT, date TEXT, local_date TEXT, ";

	/**
	 * Run in order by ContentDbHelper.onCreate. Only source has a primary key, so the other tables
	 * accept duplicate ids and a refresh relies on remplacerLignes deleting first. Feed ids are
	 * TEXT because ContentResponse.ligne stores them as strings.
	 */
	private static final String[] CREATE_TABLES = {
			"CREATE TABLE source (uri TEXT PRIMARY KEY, dern_modif INTEGER)",
			"CREATE TABLE traductions (id TEXT, contenu TEXT)",
			"CREATE TABLE pages_statiques (id TEXT, langue TEXT, contenu TEXT)",
			"CREATE TABLE joueurs (id TEXT, contenu TEXT)",
			"CREATE TABLE nouvelles (id TEXT, contenu TEXT)",
			"CREATE TABLE galerie_photos (id TEXT, contenu TEXT)",
			"CREATE TABLE videos (id TEXT, contenu TEXT)",
			"CREATE TABLE classement (id TEXT, contenu TEXT)",
			"CREATE TABLE stats_equipe (id TEXT, contenu TEXT)",
			"CREATE TABLE stats_joueurs (id TEXT, contenu TEXT)",
			"CREATE TABLE matchs (id INTEGER, saison INTEGER, statut TEXT, game_type_fr TEXT, game_type_en TEXT, contenu TEXT)",
			"CREATE TABLE sondage_joueur_match (id TEXT, match_id INTEGER, contenu TEXT)",
			"CREATE TABLE questions (id INTEGER, match_id INTEGER, reponse INTEGER, contenu TEXT)",
			"CREATE TABLE box_scores (" + COLONNES_ENTETE + "equipe_locale_id INTEGER, equipe_visiteuse_id INTEGER, "
					+ "score_local INTEGER, score_visiteur INTEGER, assistance INTEGER, objet BLOB)",
			"CREATE TABLE play_by_play (" + COLONNES_ENTETE + "objet BLOB)",
			"CREATE TABLE tweets (objet BLOB)",
			"CREATE TABLE profil (objet BLOB)",
			"CREATE TABLE leaders (objet BLOB)" };

	/**
	 * Set once in the constructor; every query and write goes through this handle.
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * Ouvre la base de données, en lecture seule ou en écriture.
	 */
	public ContentDataSource(Context context, boolean lectureSeule) {
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Début ContentDataSource " + lectureSeule);
		ContentDbHelper helper = new ContentDbHelper(context);
		// The first open creates the file and runs onCreate. SQLiteOpenHelper's
		// getReadableDatabase normally returns the same writable handle, so read-only is a request
		// rather than a guarantee.
		mDatabase = lectureSeule ? helper.getReadableDatabase() : helper.getWritableDatabase();
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin ContentDataSource");
	}

	public boolean isOpen() {
		return mDatabase.isOpen();
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return mDatabase;
	}

	/**
	 * La date de dernière modification enregistrée pour l'uri, -1 quand elle n'a jamais été lue.
	 */
	public long getDernModifSource(String uri) {
		// uri is the primary key, so at most one row matches.
		Cursor cursor = mDatabase.query(TABLE_SOURCE, new String[] { COLUMN_DERN_MODIF }, COLUMN_URI + "=?",
				new String[] { uri }, null, null, null);
		try {
			// moveToFirst is false on an empty result, giving -1L. The cursor is closed after the
			// value is read.
			return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Retourne le nombre de lignes changées.
	 */
	public int updateSource(String uri, long dernModif) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_DERN_MODIF, dernModif);
		// Returns 0 when the uri has no row yet. ContentResponse.enregistrer then calls
		// insertSource, which together makes an upsert in two steps.
		return mDatabase.update(TABLE_SOURCE, values, COLUMN_URI + "=?", new String[] { uri });
	}

	public long insertSource(String uri, long dernModif) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_URI, uri);
		values.put(COLUMN_DERN_MODIF, dernModif);
		// Returns the new rowid, or -1 on failure such as a duplicate uri, because insert does not
		// throw.
		return mDatabase.insert(TABLE_SOURCE, null, values);
	}

	public int getCountTraductions() {
		// The count methods delegate to getCount; a null selection counts every row of the table.
		return getCount(TABLE_TRADUCTIONS, null);
	}

	public int getCountPagesStatiques(String langue) {
		// Counts one language's rows, matching how PagesStatiquesResponse replaces pages per
		// language.
		return getCount(TABLE_PAGES_STATIQUES, COLUMN_LANGUE + "=?", langue);
	}

	public int getCountJoueurs() {
		return getCount(TABLE_JOUEURS, null);
	}

	public int getCountMatch() {
		return getCount(TABLE_MATCHS, null);
	}

	public int getCountNouvelles() {
		return getCount(TABLE_NOUVELLES, null);
	}

	public int getCountGaleriePhotos() {
		return getCount(TABLE_GALERIE_PHOTOS, null);
	}

	public int getCountVideos() {
		return getCount(TABLE_VIDEOS, null);
	}

	public int getCountClassement() {
		return getCount(TABLE_CLASSEMENT, null);
	}

	public int getCountStatsEquipe() {
		return getCount(TABLE_STATS_EQUIPE, null);
	}

	public int getCountStatsJoueursEnsembles() {
		return getCount(TABLE_STATS_JOUEURS, null);
	}

	public int getCountBoxScores(int gameId) {
		// The game id is bound as text, but match_id has INTEGER affinity, so SQLite converts the
		// argument and "42" matches a stored 42.
		return getCount(TABLE_BOX_SCORES, COLUMN_MATCH_ID + "=?", String.valueOf(gameId));
	}

	public int getCountPlayByPlay(int gameId) {
		return getCount(TABLE_PLAY_BY_PLAY, COLUMN_MATCH_ID + "=?", String.valueOf(gameId));
	}

	public int getCountSondageJoueurMatch() {
		return getCount(TABLE_SONDAGE_JOUEUR_MATCH, null);
	}

	public int getCountQuestions() {
		return getCount(TABLE_QUESTIONS, null);
	}

	public int getCountTweets() {
		return getCount(TABLE_TWEETS, null);
	}

	public int getCountProfil() {
		return getCount(TABLE_PROFIL, null);
	}

	public int getCountLeaders() {
		return getCount(TABLE_LEADERS, null);
	}

	public BoxScores getBoxScoreObject(int gameId) {
		// Deserializes the first row for the game, or returns null when there is none. The cast
		// throws ClassCastException if the blob holds another class.
		return (BoxScores) getObjet(TABLE_BOX_SCORES, COLUMN_MATCH_ID + "=?", String.valueOf(gameId));
	}

	public int deleteBoxScore(int gameId) {
		// insertBoxScores doesn't remove older rows. Without this delete a game can gain several
		// rows, while getBoxScoreObject reads only the first.
		return mDatabase.delete(TABLE_BOX_SCORES, COLUMN_MATCH_ID + "=?", new String[] { String.valueOf(gameId) });
	}

	public long insertBoxScores(int saison, int semaine, int gameId, String gameCode, int gameTypeId, String gameTypeEn,
			String gameTypeFr, String date, String localDate, int homeTeamId, int visitingTeamId, int homeScore,
			int visitingScore, int assistance, BoxScores boxScores) {
		// Header columns and the blob come from valeursEntete. The team and score values below are
		// written exactly as passed, independent of what boxScores holds.
		ContentValues values = valeursEntete(saison, semaine, gameId, gameCode, gameTypeId, gameTypeEn, gameTypeFr, date,
				localDate, boxScores);
		values.put("equipe_locale_id", homeTeamId);
		values.put("equipe_visiteuse_id", visitingTeamId);
		values.put("score_local", homeScore);
		values.put("score_visiteur", visitingScore);
		values.put("assistance", assistance);
		return mDatabase.insert(TABLE_BOX_SCORES, null, values);
	}

	public PlayByPlay getPlayByPlayObject(int gameId) {
		return (PlayByPlay) getObjet(TABLE_PLAY_BY_PLAY, COLUMN_MATCH_ID + "=?", String.valueOf(gameId));
	}

	public int deletePlayByPlay(int gameId) {
		return mDatabase.delete(TABLE_PLAY_BY_PLAY, COLUMN_MATCH_ID + "=?", new String[] { String.valueOf(gameId) });
	}

	public long insertPlayByPlay(int saison, int semaine, int gameId, String gameCode, int gameTypeId, String gameTypeEn,
			String gameTypeFr, String date, String localDate, PlayByPlay playByPlay) {
		// Same header columns as box_scores plus the blob. Returns the rowid, or -1 on failure.
		return mDatabase.insert(TABLE_PLAY_BY_PLAY, null, valeursEntete(saison, semaine, gameId, gameCode, gameTypeId,
				gameTypeEn, gameTypeFr, date, localDate, playByPlay));
	}

	/**
	 * Tous les matchs du calendrier, le type de match dans la langue donnée (anglais sauf pour
	 * "fr").
	 */
	public Matchs getAllMatchs(String langue) {
		// Any language other than the French constant, null included, selects the English column.
		String colonneType = AlouettesPrefs.PREF_LANGUE_FR.equals(langue) ? COLUMN_GAME_TYPE_FR : COLUMN_GAME_TYPE_EN;
		// Sorted by season, then id. Cursor index 3 is whichever language column was chosen.
		Cursor cursor = mDatabase.query(TABLE_MATCHS, new String[] { COLUMN_ID, COLUMN_SAISON, COLUMN_STATUT, colonneType },
				null, null, null, null, COLUMN_SAISON + ", " + COLUMN_ID);
		Matchs matchs = new Matchs();
		try {
			// An empty table yields an empty Matchs, never null.
			while (cursor.moveToNext()) {
				Match match = new Match();
				match.id = cursor.getInt(0);
				match.saison = cursor.getInt(1);
				match.statut = cursor.getString(2);
				match.gameType = cursor.getString(3);
				matchs.add(match);
			}
		} finally {
			cursor.close();
		}
		return matchs;
	}

	public Tweets getTweetsObject() {
		// With no selection, this reads the first row the query returns, or null when the table is
		// empty.
		return (Tweets) getObjet(TABLE_TWEETS, null);
	}

	public int updateTweets(Tweets tweets) {
		// Updates every row and returns how many changed. A result of 0 means the table is empty
		// and insertTweets is needed instead.
		return updateObjet(TABLE_TWEETS, tweets);
	}

	public long insertTweets(Tweets tweets) {
		return insertObjet(TABLE_TWEETS, tweets);
	}

	public Profil getProfilObject() {
		return (Profil) getObjet(TABLE_PROFIL, null);
	}

	public int updateProfil(Profil profil) {
		return updateObjet(TABLE_PROFIL, profil);
	}

	public long insertProfil(Profil profil) {
		return insertObjet(TABLE_PROFIL, profil);
	}

	public Leaders getLeadersObject() {
		return (Leaders) getObjet(TABLE_LEADERS, null);
	}

	public int updateLeaders(Leaders leaders) {
		return updateObjet(TABLE_LEADERS, leaders);
	}

	public long insertLeaders(Leaders leaders) {
		return insertObjet(TABLE_LEADERS, leaders);
	}

	/**
	 * Remplace les lignes de la table choisies par la sélection (toutes quand elle est null) par
	 * les lignes données. Lance SQLException quand une insertion échoue.
	 */
	public void remplacerLignes(String table, String selection, String[] selectionArgs, List<ContentValues> lignes) {
		// The delete and the inserts are not wrapped in a transaction here.
		// ContentResponse.enregistrer opens one, so a failed insert rolls the delete back. For
		// example, selection "langue=?" with {"fr"} removes only French rows.
		mDatabase.delete(table, selection, selectionArgs);
		for (ContentValues ligne : lignes) {
			// insertOrThrow raises SQLException on a bad row. enregistrer catches it and ends the
			// transaction without marking it successful.
			mDatabase.insertOrThrow(table, null, ligne);
		}
	}

	/**
	 * Enregistre la réponse de l'utilisateur à une question; retourne le nombre de lignes changées.
	 */
	public int updateReponseQuestion(int questionId, int answerId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_REPONSE, answerId);
		// Returns 0 when no question has that id, and the answer is then not saved. The text
		// argument matches the INTEGER id column through SQLite's affinity conversion.
		return mDatabase.update(TABLE_QUESTIONS, values, COLUMN_ID + "=?", new String[] { String.valueOf(questionId) });
	}

	/**
	 * Les réponses enregistrées, par id de question.
	 */
	public SparseIntArray getReponsesQuestions() {
		Cursor cursor = mDatabase.query(TABLE_QUESTIONS, new String[] { COLUMN_ID, COLUMN_REPONSE },
				COLUMN_REPONSE + " IS NOT NULL", null, null, null, null);
		SparseIntArray reponses = new SparseIntArray();
		try {
			while (cursor.moveToNext()) {
				// If a question id appears twice, the last row the cursor yields wins, because
				// SparseIntArray.put replaces.
				reponses.put(cursor.getInt(0), cursor.getInt(1));
			}
		} finally {
			cursor.close();
		}
		return reponses;
	}

	private int getCount(String table, String selection, String... selectionArgs) {
		// queryNumEntries returns a long, which is narrowed to int. With a null selection the
		// empty varargs array is passed along unused.
		return (int) DatabaseUtils.queryNumEntries(mDatabase, table, selection, selectionArgs);
	}

	private ContentValues valeursEntete(int saison, int semaine, int gameId, String gameCode, int gameTypeId,
			String gameTypeEn, String gameTypeFr, String date, String localDate, Serializable objet) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_SAISON, saison);
		values.put("semaine", semaine);
		values.put(COLUMN_MATCH_ID, gameId);
		values.put("game_code", gameCode);
		values.put("game_type_id", gameTypeId);
		values.put("game_type_en", gameTypeEn);
		values.put("game_type_fr", gameTypeFr);
		values.put("date", date);
		values.put("local_date", localDate);
		// serialiser throws AlouettesException for an object it can't write, before any insert
		// happens.
		values.put(COLUMN_OBJET, serialiser(objet));
		return values;
	}

	private Object getObjet(String table, String selection, String... selectionArgs) {
		// If several rows match, only the first is deserialized.
		Cursor cursor = mDatabase.query(table, new String[] { COLUMN_OBJET }, selection, selectionArgs, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Read and class errors become AlouettesException, so a blob that can't be read back
			// surfaces as an exception rather than as null.
			throw new AlouettesException("Objet illisible dans " + table + ": " + e);
		} finally {
			cursor.close();
		}
	}

	private int updateObjet(String table, Serializable objet) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_OBJET, serialiser(objet));
		// No where clause, so every row is overwritten with the same blob.
		return mDatabase.update(table, values, null, null);
	}

	private long insertObjet(String table, Serializable objet) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_OBJET, serialiser(objet));
		return mDatabase.insert(table, null, values);
	}

	private static byte[] serialiser(Serializable objet) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(objet);
			// Closing flushes the object stream's buffer. Taking the bytes before this could miss
			// buffered data.
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new AlouettesException("Objet non sérialisable: " + e);
		}
	}

	/**
	 * SQLiteOpenHelper opens the file lazily and calls onCreate only when the file doesn't exist
	 * yet.
	 */
	private static class ContentDbHelper extends SQLiteOpenHelper {

		ContentDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves
			// no tables.
			for (String createTable : CREATE_TABLES) {
				db.execSQL(createTable);
			}
		}

		/**
		 * Empty: raising DATABASE_VERSION runs this with no change to the tables.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
