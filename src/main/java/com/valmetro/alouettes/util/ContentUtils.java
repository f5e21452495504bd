/*
 * Keeps the local content database in step with a set of JSON feeds and returns stored objects
 * built from it. Each check or get method counts the rows it already holds and asks
 * doitRafraichirContenu whether the feed's last-modified time is newer than the one stored for
 * that uri. Only then does it build the matching response object, which refreshes the database
 * itself or returns a parsed object that is written here. A failed refresh is reported only when
 * nothing usable is stored, so old rows keep serving. Every method works on the one database
 * handle from AlouettesApplication.getOpenDatabase(), where a per-uri "source" row records the
 * last date taken in.
 */
package com.valmetro.alouettes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.valmetro.alouettes.AlouettesApplication;
import com.valmetro.alouettes.AlouettesPrefs;
import com.valmetro.alouettes.data.AnswersResponse;
import com.valmetro.alouettes.data.BoxScores;
import com.valmetro.alouettes.data.BoxScoresResponse;
import com.valmetro.alouettes.data.ClassementResponse;
import com.valmetro.alouettes.data.ContentDataSource;
import com.valmetro.alouettes.data.JoueursResponse;
import com.valmetro.alouettes.data.LeaderboardResponse;
import com.valmetro.alouettes.data.Leaders;
import com.valmetro.alouettes.data.Matchs;
import com.valmetro.alouettes.data.NouvellesResponse;
import com.valmetro.alouettes.data.PagesStatiquesResponse;
import com.valmetro.alouettes.data.PhotosResponse;
import com.valmetro.alouettes.data.PlayByPlay;
import com.valmetro.alouettes.data.PlayByPlayResponse;
import com.valmetro.alouettes.data.Profil;
import com.valmetro.alouettes.data.ProfilResponse;
import com.valmetro.alouettes.data.QuestionsResponse;
import com.valmetro.alouettes.data.SceduleResponse;
import com.valmetro.alouettes.data.SondageJDMResponse;
import com.valmetro.alouettes.data.StatsEquipesResponse;
import com.valmetro.alouettes.data.StatsJoueursResponse;
import com.valmetro.alouettes.data.TraductionsResponse;
import com.valmetro.alouettes.data.Tweets;
import com.valmetro.alouettes.data.TweetsResponse;
import com.valmetro.alouettes.data.VideosResponse;
import com.valmetro.ps.telusandroidlib.utils.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentUtils {
    private static final String LOG_TAG = "ContentUtils";
    private static final String DEBUG_TAG = "ContentUtils";
    /**
     * Evaluated once when the class loads from the debug switch for DEBUG_TAG; every Log.d call in
     * this class is guarded by it, so changing logging at run time has no effect until the class
     * is reloaded.
     */
    static final boolean LOCAL_LOGD = LogUtils.isDebugEnabled(DEBUG_TAG);

    private static final String DATE_HEADER = "Date";
    private static final String LAST_MODIFIED_HEADER = "Last-Modified";
    /** Délai de connexion et de lecture des appels au serveur de contenu, en millisecondes. */
    public static final int DELAI_RESEAU = 10000;

    public static final String STATUT_MATCH_FINAL = "Final";
    public static final int STATUT_MATCH_EN_COURS = 2;

    public static final String JSON_CONTENT_CASES = "cases";
    public static final String JSON_CONTENT_SEASONS = "seasons";

    public static final String JSON_STATUS_VALUE_OK = "ok";
    public static final String JSON_NONCE_STATUS = "status";
    public static final String JSON_NONCE_ERROR = "error";
    public static final String JSON_NONCE_NONCE = "nonce";

    public static final String JSON_COMMENT_STATUS = "status";
    public static final String JSON_COMMENT_ERROR = "error";
    public static final String JSON_COMMENT_TOKEN = "token";
    public static final String JSON_COMMENT_COMMENTS = "comments";
    public static final String JSON_COMMENT_COMMENTS_CONTENT = "content";
    public static final String JSON_COMMENT_COMMENTS_DATE = "date";
    public static final String JSON_COMMENT_COMMENTS_COMMENT_ID = "commentId";
    public static final String JSON_COMMENT_COMMENTS_PARENT_ID = "parentId";
    public static final String JSON_COMMENT_COMMENTS_POST_ID = "postId";
    public static final String JSON_COMMENT_COMMENTS_AUTHOR = "author";
    public static final String JSON_COMMENT_COMMENTS_AUTHOR_NAME = "name";
    public static final String JSON_COMMENT_COMMENTS_AUTHOR_URL = "url";

    /**
     * Ensures translations exist, first seeding an empty table from the bundled asset feed and
     * then running the usual date check against the same asset uri. Returns false only when no
     * translations are stored after both steps.
     */
    public static boolean checkContentTraductions(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentTraductions");
        }

        boolean succes = true;

        TraductionsResponse traductionsResponse = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountTraductions();

        // With an empty table the seed is attempted before any date comparison, so translations
        // are available even if the later check decides not to refresh; the count is re-read only
        // on success so the later decision sees the new rows.
        if (countContent==0) {
            traductionsResponse = new TraductionsResponse(appContext, "file:///android_asset/rest/translations.json", "Tue, 9 Apr 2013 05:18:36 GMT");
            boolean refresh = traductionsResponse.refreshContentDb(appContext);
            if (refresh) {
                countContent = contentDS.getCountTraductions();
            }
        }

        // The uri is an asset path, so doitRafraichirContenu parses the fixed date string instead
        // of contacting the network.
        if (doitRafraichirContenu(appContext, "file:///android_asset/rest/translations.json", "Tue, 9 Apr 2013 05:18:36 GMT", countContent)) {
            traductionsResponse = new TraductionsResponse(appContext, "file:///android_asset/rest/translations.json", "Tue, 9 Apr 2013 05:18:36 GMT");
            // A negative dernModif on the response while rows exist means the feed date could not
            // be had; the stored translations are kept and count as success.
            if ((traductionsResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = traductionsResponse.refreshContentDb(appContext);
                // A failed refresh is masked whenever some rows remain, e.g. refresh fails with
                // 120 stored rows gives true, with 0 rows gives false.
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentTraductions retourne "+succes);
        }

        return succes;
    }

    /**
     * Checks the French static pages, then the English ones, each against its own uri and its own
     * row count.
     */
    public static boolean checkContentPagesStatiques(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentPagesStatiques");
        }

        boolean succes = true;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountPagesStatiques("fr");

        succes = checkContentPagesStatiquesLangue(appContext, "fr", "http://content.example/api/staticpages/fr", "Tue, 9 Apr 2013 05:18:25 GMT",countContent);
        // checkContentPagesStatiquesLangue returns true on every path, so in practice the English
        // check always runs after the French one.
        if (succes) {
            countContent = contentDS.getCountPagesStatiques("en");
            succes = checkContentPagesStatiquesLangue(appContext, "en", "http://content.example/api/staticpages/en", "Tue, 9 Apr 2013 05:18:24 GMT",countContent);
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentPagesStatiques retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes the static pages of one language when the feed is newer; the returned value is
     * true in every case, whatever the refresh or the date check gives.
     */
    public static boolean checkContentPagesStatiquesLangue(Context appContext, String langue, String uri, String uriDernModif, int countContent) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentPagesStatiquesLangue "+uri+", "+countContent);
        }

        boolean succes = true;
        PagesStatiquesResponse pagesStatiquesResponse = null;
        // countContent is the caller's count for this language only, so an empty English table
        // forces a refresh decision independently of the French one.
        if (doitRafraichirContenu(appContext, uri, uriDernModif, countContent)) {
            pagesStatiquesResponse = new PagesStatiquesResponse(appContext, langue, uri, uriDernModif);
            // The refresh result does not change the returned value
            if (!((pagesStatiquesResponse.dernModif<0)&&(countContent>0))) {
                pagesStatiquesResponse.refreshContentDb(appContext);
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentPagesStatiquesLangue retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes the roster table when its feed is newer; returns false only when the refresh fails
     * and no roster rows are stored.
     */
    public static boolean checkContentJoueurs(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentJoueurs");
        }

        boolean succes = true;
        JoueursResponse joueursResponse = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountJoueurs();

        // The uri and fallback date must match those passed to the response constructor, because
        // the stored source date is looked up by exact uri string.
        if (doitRafraichirContenu(appContext, "http://content.example/api/rosters", "Tue, 9 Apr 2013 05:18:20 GMT", countContent)) {
            joueursResponse = new JoueursResponse(appContext, "http://content.example/api/rosters", "Tue, 9 Apr 2013 05:18:20 GMT");
            if ((joueursResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = joueursResponse.refreshContentDb(appContext);
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentJoueurs retourne "+succes);
        }

        return succes;
    }


    /**
     * Refreshes the schedule when its feed is newer, either for one match or for the whole table;
     * the count used is that of all matches, not of the given match.
     */
    public static boolean checkContentScedule(Context appContext, int matchId) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentScedule "+matchId);
        }

        boolean succes = true;
        SceduleResponse sceduleResponse = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountMatch();

        if (doitRafraichirContenu(appContext, "http://content.example/api/schedules", "Tue, 9 Apr 2013 05:18:34 GMT", countContent)) {
            sceduleResponse = new SceduleResponse(appContext, "http://content.example/api/schedules", "Tue, 9 Apr 2013 05:18:34 GMT");
            if ((sceduleResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                // A matchId of -1 or lower selects a full refresh; 0 or higher updates only that
                // match, e.g. matchId 42 calls updateMatch(appContext, 42).
                if (matchId>-1) {
                    succes = sceduleResponse.updateMatch(appContext, matchId);
                } else {
                    succes = sceduleResponse.refreshContentDb(appContext);
                }

                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentScedule retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes the news table when its feed is newer; stored news keeps the result true when the
     * refresh fails.
     */
    public static boolean checkContentNouvelles(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentNouvelles");
        }

        boolean succes = true;
        NouvellesResponse nouvellesResponse = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountNouvelles();

        if (doitRafraichirContenu(appContext, "http://content.example/api/news", "Tue, 9 Apr 2013 05:18:26 GMT", countContent)) {
            nouvellesResponse = new NouvellesResponse(appContext, "http://content.example/api/news", "Tue, 9 Apr 2013 05:18:26 GMT");
            if ((nouvellesResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = nouvellesResponse.refreshContentDb(appContext);
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentNouvelles retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes the photo galleries; the count is of galleries, so a table with galleries but no
     * photos still counts as populated.
     */
    public static boolean checkContentPhotos(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentPhotos");
        }

        boolean succes = true;
        PhotosResponse photosResponse = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountGaleriePhotos();

        if (doitRafraichirContenu(appContext, "http://content.example/api/photogalleries", "Tue, 9 Apr 2013 05:18:21 GMT", countContent)) {
            photosResponse = new PhotosResponse(appContext, "http://content.example/api/photogalleries", "Tue, 9 Apr 2013 05:18:21 GMT");
            if ((photosResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = photosResponse.refreshContentDb(appContext);
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentPhotos retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes the video table when its feed is newer; returns false only when the refresh fails
     * with no videos stored.
     */
    public static boolean checkContentVideos(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentVideos");
        }

        boolean succes = true;
        VideosResponse videosResponse = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountVideos();

        if (doitRafraichirContenu(appContext, "http://content.example/api/videos", "Tue, 9 Apr 2013 05:18:17 GMT", countContent)) {
            videosResponse = new VideosResponse(appContext, "http://content.example/api/videos", "Tue, 9 Apr 2013 05:18:17 GMT");
            if ((videosResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = videosResponse.refreshContentDb(appContext);
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentVideos retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes the standings table when its feed is newer; returns false only when the refresh
     * fails with no standings stored.
     */
    public static boolean checkContentClassement(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentClassement");
        }

        boolean succes = true;
        ClassementResponse classementResponse = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountClassement();

        if (doitRafraichirContenu(appContext, "http://content.example/api/standings", "Tue, 9 Apr 2013 05:18:19 GMT", countContent)) {
            classementResponse = new ClassementResponse(appContext, "http://content.example/api/standings", "Tue, 9 Apr 2013 05:18:19 GMT");
            if ((classementResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = classementResponse.refreshContentDb(appContext);
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentClassement retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes team statistics when their feed is newer; returns false only when the refresh
     * fails with nothing stored.
     */
    public static boolean checkContentStatsEquipes(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentStatsEquipes");
        }

        boolean succes = true;
        StatsEquipesResponse statsEquipesResponse = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountStatsEquipe();

        if (doitRafraichirContenu(appContext, "http://content.example/api/teamstats", "Tue, 9 Apr 2013 05:18:26 GMT", countContent)) {
            statsEquipesResponse = new StatsEquipesResponse(appContext, "http://content.example/api/teamstats", "Tue, 9 Apr 2013 05:18:26 GMT");
            if ((statsEquipesResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = statsEquipesResponse.refreshContentDb(appContext);
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentStatsEquipes retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes player statistics; the local count comes from getCountStatsJoueursEnsembles, so
     * that table alone decides whether an empty store forces a refresh.
     */
    public static boolean checkContentStatsJoueurs(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentStatsJoueurs");
        }

        boolean succes = true;
        StatsJoueursResponse statsJoueursResponse = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountStatsJoueursEnsembles();

        if (doitRafraichirContenu(appContext, "http://content.example/api/playerstats", "Tue, 9 Apr 2013 05:18:26 GMT", countContent)) {
            statsJoueursResponse = new StatsJoueursResponse(appContext, "http://content.example/api/playerstats", "Tue, 9 Apr 2013 05:18:26 GMT");
            if ((statsJoueursResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = statsJoueursResponse.refreshContentDb(appContext);
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentStatsJoueurs retourne "+succes);
        }

        return succes;
    }

    /**
     * Returns the box score of one game, fetching and storing it first when the feed is newer,
     * otherwise reading it from the database. Null means neither source yielded one.
     */
    public static BoxScores getBoxScores(Context appContext, int gameId) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début getBoxScores "+gameId);
        }

        boolean fake = false;
        String uri = "http://content.example/api/live/boxscores/";
        // When the base uri is an asset path the game id is not appended and is stamped onto the
        // parsed object instead; with an http base the id is appended, e.g. game 1234 gives
        // ".../boxscores/1234".
        if (uri.startsWith("file:///android_asset/")) {
            fake = true;
        } else {
            uri += gameId;
        }

        BoxScores boxScores = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountBoxScores(gameId);

        if (doitRafraichirContenu(appContext, uri, "Tue, 9 Apr 2013 05:18:31 GMT", countContent)) {
            BoxScoresResponse boxScoresResponse = new BoxScoresResponse(appContext, uri, "Tue, 9 Apr 2013 05:18:31 GMT");
            // Feed date unavailable but a stored box score exists, so the stored one is returned
            // instead of a fresh fetch.
            if ((boxScoresResponse.dernModif<0)&&(countContent>0)) {
                boxScores = contentDS.getBoxScoreObject(gameId);
            } else {
                // When parsing yields null, null is returned and the stored rows for this game are
                // left untouched.
                boxScores = boxScoresResponse.getBoxScores(appContext);
                if (boxScores!=null) {
                    if (fake) {
                        boxScores.gameGlobalId = gameId;
                    }

                    // Delete, insert and source-date write share one transaction: if any step
                    // fails, setTransactionSuccessful is not called and endTransaction rolls back,
                    // so the previous box score survives.
                    contentDS.getSQLiteDatabase().beginTransaction();
                    contentDS.deleteBoxScore(gameId);
                    // The row is keyed by the gameId argument rather than the parsed object's
                    // gameGlobalId.
                    long rowID = contentDS.insertBoxScores(boxScores.saison, boxScores.semaine, gameId, boxScores.gameCode, boxScores.gameTypeId,
                                                           boxScores.gameTypeEn, boxScores.gameTypeFr, boxScores.date, boxScores.localDate,
                                                           boxScores.homeTeamScoreSummary.team.id, boxScores.visitingTeamScoreSummary.team.id,
                                                           boxScores.homeTeamScoreSummary.score, boxScores.visitingTeamScoreSummary.score,
                                                           boxScores.assistance, boxScores);
                    // updateSource returning 0 means no source row exists for this uri yet, so one
                    // is inserted; the transaction is committed only if that insert also returns a
                    // positive row id.
                    if (rowID>0L) {
                        if (contentDS.updateSource(boxScoresResponse.uri, boxScoresResponse.dernModif)==0L) {
                            rowID = contentDS.insertSource(boxScoresResponse.uri, boxScoresResponse.dernModif);
                            if (rowID>0) {
                                contentDS.getSQLiteDatabase().setTransactionSuccessful();
                            }
                        } else {
                            contentDS.getSQLiteDatabase().setTransactionSuccessful();
                        }
                    }
                    // Always reached once the transaction begins, so the database is never left
                    // inside an open transaction.
                    contentDS.getSQLiteDatabase().endTransaction();
                }
            }
        } else {
            // No refresh needed, so the stored object is returned; it may be null if nothing was
            // ever stored for this game.
            boxScores = contentDS.getBoxScoreObject(gameId);
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin getBoxScores retourne "+((boxScores==null)?null:boxScores.gameGlobalId));
        }

        return boxScores;
    }

    /**
     * Same flow as getBoxScores for the play-by-play of one game: fetch and store when the feed is
     * newer, otherwise read the stored object; null when neither exists.
     */
    public static PlayByPlay getPlayByPlay(Context appContext, int gameId) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début getPlayByPlay "+gameId);
        }

        boolean fake = false;
        String uri = "http://content.example/api/live/playbyplay/";
        if (uri.startsWith("file:///android_asset/")) {
            fake = true;
        } else {
            uri += gameId;
        }

        PlayByPlay playByPlay = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountPlayByPlay(gameId);

        if (doitRafraichirContenu(appContext, uri, "Tue, 9 Apr 2013 05:18:27 GMT", countContent)) {
            PlayByPlayResponse playByPlayResponse = new PlayByPlayResponse(appContext, uri, "Tue, 9 Apr 2013 05:18:27 GMT");
            if ((playByPlayResponse.dernModif<0)&&(countContent>0)) {
                playByPlay = contentDS.getPlayByPlayObject(gameId);
            } else {
                playByPlay = playByPlayResponse.getPlayByPlay(appContext);
                if (playByPlay!=null) {
                    if (fake) {
                        playByPlay.gameGlobalId = gameId;
                    }

                    contentDS.getSQLiteDatabase().beginTransaction();
                    contentDS.deletePlayByPlay(gameId);
                    // As with box scores, the old play-by-play is deleted inside the transaction
                    // and restored by rollback if the insert or the source write fails.
                    long rowID = contentDS.insertPlayByPlay(playByPlay.saison, playByPlay.semaine, gameId, playByPlay.gameCode, playByPlay.gameTypeId,
                                                            playByPlay.gameTypeEn, playByPlay.gameTypeFr, playByPlay.date, playByPlay.localDate, playByPlay);
                    if (rowID>0L) {
                        if (contentDS.updateSource(playByPlayResponse.uri, playByPlayResponse.dernModif)==0L) {
                            rowID = contentDS.insertSource(playByPlayResponse.uri, playByPlayResponse.dernModif);
                            if (rowID>0) {
                                contentDS.getSQLiteDatabase().setTransactionSuccessful();
                            }
                        } else {
                            contentDS.getSQLiteDatabase().setTransactionSuccessful();
                        }
                    }
                    contentDS.getSQLiteDatabase().endTransaction();
                }
            }
        } else {
            playByPlay = contentDS.getPlayByPlayObject(gameId);
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin getPlayByPlay retourne "+((playByPlay==null)?null:playByPlay.gameGlobalId));
        }

        return playByPlay;
    }

    /**
     * Walks every stored match, in the user's language, and for each one whose status equals
     * STATUT_MATCH_FINAL checks its box score and then its play-by-play. Returns true for an empty
     * list or when every final match succeeds.
     */
    public static boolean checkContentBoxScores(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentBoxScores");
        }

        boolean succes = true;

        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        Matchs matchs = contentDS.getAllMatchs(AlouettesPrefs.getLanguage(appContext));

        for (int i=0; i<matchs.size();i++) {
            // Only final matches are checked; matches in any other status are skipped and cannot
            // make the result false.
            if (matchs.get(i).statut.equals(STATUT_MATCH_FINAL)) {
                succes = checkContentBoxScoresMatch(appContext, matchs.get(i).saison, matchs.get(i).id);
                if (succes) {
                    // The play-by-play check runs only if the box-score check succeeded for this
                    // match.
                    succes = checkContentPlayByPlayMatch(appContext, matchs.get(i).saison, matchs.get(i).id);
                }

                // The first failing match stops the loop, so later matches are not checked and
                // false is returned.
                if (!succes) {
                    break;
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentBoxScores retourne " + succes);
        }

        return succes;
    }

    /**
     * Box-score check for one match that reports success instead of returning the object: true
     * when no refresh was needed, when the stored copy is kept, or when the new one is committed.
     */
    public static boolean checkContentBoxScoresMatch(Context appContext, int saison, int matchId) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentBoxScoresMatch "+saison+", "+matchId);
        }

        // Starts false, unlike the table checks, so a null parse or a rolled-back write is
        // reported as failure even when an older box score is stored.
        boolean succes = false;
        boolean fake = false;
        String uri = "http://content.example/api/live/boxscores/";
        if (uri.startsWith("file:///android_asset/")) {
            fake = true;
        } else {
            uri += matchId;
        }

        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountBoxScores(matchId);

        if (doitRafraichirContenu(appContext, uri, "Tue, 9 Apr 2013 05:18:31 GMT", countContent)) {
            BoxScoresResponse boxScoresResponse = new BoxScoresResponse(appContext, uri, "Tue, 9 Apr 2013 05:18:31 GMT");
            // Feed date unavailable with a box score already stored counts as success without
            // fetching.
            if ((boxScoresResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                BoxScores boxScores = boxScoresResponse.getBoxScores(appContext);
                if (boxScores!=null) {
                    if (fake) {
                        boxScores.gameGlobalId = matchId;
                    }

                    contentDS.getSQLiteDatabase().beginTransaction();
                    contentDS.deleteBoxScore(matchId);
                    // Deletion uses matchId while the insert uses the parsed gameGlobalId, so the
                    // two match only when the feed returns the requested game.
                    long rowID = contentDS.insertBoxScores(boxScores.saison, boxScores.semaine, boxScores.gameGlobalId, boxScores.gameCode, boxScores.gameTypeId,
                                                           boxScores.gameTypeEn, boxScores.gameTypeFr, boxScores.date, boxScores.localDate,
                                                           boxScores.homeTeamScoreSummary.team.id, boxScores.visitingTeamScoreSummary.team.id,
                                                           boxScores.homeTeamScoreSummary.score, boxScores.visitingTeamScoreSummary.score,
                                                           boxScores.assistance, boxScores);
                    if (rowID>0L) {
                        if (contentDS.updateSource(boxScoresResponse.uri, boxScoresResponse.dernModif)==0L) {
                            rowID = contentDS.insertSource(boxScoresResponse.uri, boxScoresResponse.dernModif);
                            if (rowID>0) {
                                contentDS.getSQLiteDatabase().setTransactionSuccessful();
                                succes = true;
                            }
                        } else {
                            contentDS.getSQLiteDatabase().setTransactionSuccessful();
                            succes = true;
                        }
                    }
                    // succes is set true only on the paths that also mark the transaction
                    // successful, so the returned value reflects whether the commit happened.
                    contentDS.getSQLiteDatabase().endTransaction();
                }
            }
        } else {
            succes = true;
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentBoxScoresMatch returns " + succes);
        }

        return succes;
    }

    /**
     * Play-by-play check for one match, mirroring checkContentBoxScoresMatch: true when nothing
     * needed doing or the new data was committed, false on a null parse or a rolled-back write.
     */
    public static boolean checkContentPlayByPlayMatch(Context appContext, int saison, int matchId) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentPlayByPlayMatch "+saison+", "+matchId);
        }

        boolean succes = false;
        boolean fake = false;
        String uri = "http://content.example/api/live/playbyplay/";
        if (uri.startsWith("file:///android_asset/")) {
            fake = true;
        } else {
            uri += matchId;
        }

        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountPlayByPlay(matchId);

        if (doitRafraichirContenu(appContext, uri, "Tue, 9 Apr 2013 05:18:27 GMT", countContent)) {
            PlayByPlayResponse playByPlayResponse = new PlayByPlayResponse(appContext, uri, "Tue, 9 Apr 2013 05:18:27 GMT");
            // Feed date unavailable with play-by-play already stored counts as success.
            if ((playByPlayResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                PlayByPlay playByPlay = playByPlayResponse.getPlayByPlay(appContext);
                if (playByPlay!=null) {
                    if (fake) {
                        playByPlay.gameGlobalId = matchId;
                    }

                    contentDS.getSQLiteDatabase().beginTransaction();
                    contentDS.deletePlayByPlay(matchId);
                    long rowID = contentDS.insertPlayByPlay(playByPlay.saison, playByPlay.semaine, playByPlay.gameGlobalId, playByPlay.gameCode,
                                                            playByPlay.gameTypeId, playByPlay.gameTypeEn, playByPlay.gameTypeFr,
                                                            playByPlay.date, playByPlay.localDate, playByPlay);
                    if (rowID>0L) {
                        if (contentDS.updateSource(playByPlayResponse.uri, playByPlayResponse.dernModif)==0L) {
                            rowID = contentDS.insertSource(playByPlayResponse.uri, playByPlayResponse.dernModif);
                            if (rowID>0) {
                                contentDS.getSQLiteDatabase().setTransactionSuccessful();
                                succes = true;
                            }
                        } else {
                            contentDS.getSQLiteDatabase().setTransactionSuccessful();
                            succes = true;
                        }
                    }

                    contentDS.getSQLiteDatabase().endTransaction();
                }
            }
        } else {
            succes = true;
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentPlayByPlayMatch returns " + succes);
        }

        return succes;
    }

    /**
     * Refreshes the player-of-the-game poll list, either for one match (matchId 0 or above) or in
     * full (matchId -1 or below); the count is of all polls.
     */
    public static boolean checkContentSondageJoueurMatch(Context appContext, int matchId) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentSondageJoueurMatch "+matchId);
        }

        boolean succes = true;
        SondageJDMResponse sondageJDMResponse;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountSondageJoueurMatch();

        if (doitRafraichirContenu(appContext, "http://content.example/api/potg/polllist", "Tue, 9 Apr 2013 05:18:21 GMT", countContent)) {
            sondageJDMResponse = new SondageJDMResponse(appContext, "http://content.example/api/potg/polllist", "Tue, 9 Apr 2013 05:18:21 GMT");
            if ((sondageJDMResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                // The whole poll list feed is the source in both cases; only what is written from
                // it differs.
                if (matchId>-1) {
                    succes = sondageJDMResponse.updateMatch(appContext, matchId);
                } else {
                    succes = sondageJDMResponse.refreshContentDb(appContext);
                }
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentSondageJoueurMatch retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes the pending questions of one season when that season's feed is newer.
     */
    public static boolean checkContentQuestions(Context appContext, String saison)  {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentQuestions "+saison);
        }

        boolean succes = true;
        QuestionsResponse questionsResponse;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountQuestions();

        // The season is part of the uri, so each season has its own stored source date; switching
        // seasons triggers a fresh date comparison.
        String uri = String.format("http://content.example/api/gamification/seasons/%s/games?filterPending=true", saison);
        if (doitRafraichirContenu(appContext, uri, "Tue, 14 Apr 2013 05:18:24 GMT", countContent)) {
            questionsResponse = new QuestionsResponse(appContext, uri, "Tue, 14 Apr 2013 05:18:24 GMT");
            if ((questionsResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = questionsResponse.refreshContentDb(appContext);
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentQuestions retourne "+succes);
        }

        return succes;
    }

    /**
     * Refreshes the user's answers for a season when that feed is newer; the local count used is
     * the question count.
     */
    public static boolean checkContentReponses(Context appContext, String saison) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début checkContentReponses "+saison);
        }

        boolean succes = true;
        AnswersResponse answersResponse;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountQuestions();

        // The access token and season are both in the uri, so a new token or season gets its own
        // source row and its own refresh decision.
        String uri = String.format("https://content.example/api/gamification/users/%s/answers?season=%s", AlouettesPrefs.getAccessToken(appContext), saison);
        if (doitRafraichirContenu(appContext, uri, "Tue, 14 Apr 2013 05:18:24 GMT", countContent)) {
            answersResponse = new AnswersResponse(appContext, uri, "Tue, 14 Apr 2013 05:18:24 GMT");
            if ((answersResponse.dernModif<0)&&(countContent>0)) {
                succes = true;
            } else {
                succes = answersResponse.refreshContentDb(appContext);
                if (!succes) {
                    if (countContent>0) {
                        succes = true;
                    } else {
                        succes = false;
                    }
                }
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin checkContentReponses retourne "+succes);
        }

        return succes;
    }

    /**
     * Returns the tweets list, refreshing it from the feed when newer, else the stored copy; null
     * when nothing could be fetched or stored.
     */
    public static Tweets getTweets(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début getTweets");
        }

        Tweets tweets = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountTweets();

        String uri = "http://content.example/api/gamification/twitter/tweets?keyword=%23Alouettes&selector=:(id,createdAt,text,user:(name,screenName,profileImageUrl))";
        if (doitRafraichirContenu(appContext, uri, "Tue, 9 Apr 2013 05:18:24 GMT", countContent)) {
            TweetsResponse tweetsResponse = new TweetsResponse(appContext, uri, "Tue, 9 Apr 2013 05:18:24 GMT");
            if ((tweetsResponse.dernModif<0)&&(countContent>0)) {
                tweets = contentDS.getTweetsObject();
            } else {
                // When parsing yields null, null is returned even if tweets are stored.
                tweets = tweetsResponse.getTweets();
                if (tweets!=null) {
                    long rowID = 0, update = -1;
                    contentDS.getSQLiteDatabase().beginTransaction();

                    // An existing row is updated in place first; only when the update touches no
                    // row is an insert tried.
                    update = contentDS.updateTweets(tweets);
                    // On the update path the transaction commits without writing the source date,
                    // so the stored date for this uri stays as it was; the date is recorded only
                    // on the insert path.
                    if (update>0L) {
                        contentDS.getSQLiteDatabase().setTransactionSuccessful();
                    } else {
                        // Insert path: the tweets row and the source date must both be written for
                        // the commit, otherwise endTransaction rolls the insert back.
                        rowID = contentDS.insertTweets(tweets);
                        if (rowID>0L) {
                            if (contentDS.updateSource(tweetsResponse.uri, tweetsResponse.dernModif)==0L) {
                                rowID = contentDS.insertSource(tweetsResponse.uri, tweetsResponse.dernModif);
                                if (rowID>0) {
                                    contentDS.getSQLiteDatabase().setTransactionSuccessful();
                                }
                            } else {
                                contentDS.getSQLiteDatabase().setTransactionSuccessful();
                            }
                        }
                    }

                    contentDS.getSQLiteDatabase().endTransaction();
                }
            }
        } else {
            tweets = contentDS.getTweetsObject();
        }


        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin getTweets retourne "+((tweets==null)?null:tweets.size()));
        }

        return tweets;
    }

    /**
     * Returns the user's profile, refreshing it from the feed when newer, else the stored copy;
     * null when neither exists.
     */
    public static Profil getProfil(Context appContext) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début getProfil");
        }

        Profil profil = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountProfil();

        // The profile uri carries the access token, so the stored source date is per token.
        String uri = String.format("https://content.example/api/gamification/users/%s", AlouettesPrefs.getAccessToken(appContext));
        if (doitRafraichirContenu(appContext, uri, "Tue, 10 Apr 2013 05:18:24 GMT", countContent)) {
            ProfilResponse profilResponse = new ProfilResponse(appContext, uri, "Tue, 10 Apr 2013 05:18:24 GMT");
            if ((profilResponse.dernModif<0)&&(countContent>0)) {
                profil = contentDS.getProfilObject();
            } else {
                profil = profilResponse.getProfil();
                if (profil!=null) {
                    long rowID = 0, update = -1;
                    contentDS.getSQLiteDatabase().beginTransaction();

                    // Update first, insert when no row was updated; as with tweets, only the
                    // insert path writes the source date before committing.
                    update = contentDS.updateProfil(profil);
                    if (update>0L) {
                        contentDS.getSQLiteDatabase().setTransactionSuccessful();
                    } else {
                        rowID = contentDS.insertProfil(profil);
                        if (rowID>0L) {
                            if (contentDS.updateSource(profilResponse.uri, profilResponse.dernModif)==0L) {
                                rowID = contentDS.insertSource(profilResponse.uri, profilResponse.dernModif);
                                if (rowID>0) {
                                    contentDS.getSQLiteDatabase().setTransactionSuccessful();
                                }
                            } else {
                                contentDS.getSQLiteDatabase().setTransactionSuccessful();
                            }
                        }
                    }

                    contentDS.getSQLiteDatabase().endTransaction();
                }
            }
        } else {
            profil = contentDS.getProfilObject();
        }


        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin getProfil retourne " + ((profil == null) ? null : profil.userToken));
        }

        return profil;
    }

    /**
     * Returns the leaderboard for a season, refreshing it from the feed when newer, else the
     * stored copy; null when neither exists.
     */
    public static Leaders getLeaders(Context appContext, String saison) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début getLeaders");
        }

        Leaders leaders = null;
        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();
        int countContent = contentDS.getCountLeaders();

        // The season is in the uri, but the local count and the stored object are not filtered by
        // season, so a stored board from another season counts as present.
        String uri = String.format("http://content.example/api/gamification/leaderboard?season=%s", saison);
        if (doitRafraichirContenu(appContext, uri, "Tue, 10 Apr 2013 05:18:24 GMT", countContent)) {
            LeaderboardResponse leaderboardResponse = new LeaderboardResponse(appContext, uri, "Tue, 10 Apr 2013 05:18:24 GMT");
            if ((leaderboardResponse.dernModif<0)&&(countContent>0)) {
                leaders = contentDS.getLeadersObject();
            } else {
                leaders = leaderboardResponse.getLeaders();
                if (leaders!=null) {
                    long rowID = 0, update = -1;
                    contentDS.getSQLiteDatabase().beginTransaction();

                    // Update first, insert when no row was updated; only the insert path writes
                    // the source date, and any failed step rolls the write back.
                    update = contentDS.updateLeaders(leaders);

                    if (update>0L) {
                        contentDS.getSQLiteDatabase().setTransactionSuccessful();
                    } else {
                        rowID = contentDS.insertLeaders(leaders);
                        if (rowID>0L) {
                            if (contentDS.updateSource(leaderboardResponse.uri, leaderboardResponse.dernModif)==0L) {
                                rowID = contentDS.insertSource(leaderboardResponse.uri, leaderboardResponse.dernModif);
                                if (rowID>0) {
                                    contentDS.getSQLiteDatabase().setTransactionSuccessful();
                                }
                            } else {
                                contentDS.getSQLiteDatabase().setTransactionSuccessful();
                            }
                        }
                    }

                    contentDS.getSQLiteDatabase().endTransaction();
                }
            }
        } else {
            leaders = contentDS.getLeadersObject();
        }


        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin getLeaders retourne " + leaders);
        }

        return leaders;
    }

    /**
     * Decides whether the content at uri must be reloaded by comparing the last-modified time
     * stored for that uri with the feed's time. Asset uris use the given date string; others ask
     * the server for its Last-Modified header.
     */
    public static boolean doitRafraichirContenu(Context appContext, String uri, String stringDernModifJson, int countLocal) {
        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Début doitRafraichirContenu "+countLocal);
        }

        boolean doitRafraichir = false;

        // Without a context no network check is possible, so no refresh is requested.
        if (appContext==null) {
            if (LOCAL_LOGD) {
                Log.d(LOG_TAG, "Fin doitRafraichirContenu, context is null retourne "+doitRafraichir);
            }
            return doitRafraichir;
        }


        ContentDataSource contentDS = AlouettesApplication.getOpenDatabase();

        long dernModifLocal = contentDS.getDernModifSource(uri);

        // Defaults to now, so an asset date string that fails to parse behaves as a just-modified
        // feed.
        Date dateDernModifJson = new Date();
        long dernModifJson = dateDernModifJson.getTime();

        if (uri.startsWith("file:///android_asset/")) {
            // Parses RFC 1123 style dates such as "Tue, 9 Apr 2013 05:18:36 GMT"; Locale.ENGLISH
            // keeps day and month names parseable whatever the device language.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
            try {
                dateDernModifJson = dateFormat.parse(stringDernModifJson);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dernModifJson = dateDernModifJson.getTime();
        } else {
            // Returns -1 when the server could not be reached, or the current time when the header
            // is absent.
            dernModifJson = getDateRemoteContent(appContext, uri);
        }

        // Refresh only when the dates differ or nothing is stored; equal dates with stored rows
        // never refresh. Example: stored 1000, feed 2000, 5 rows gives true; stored 2000, feed
        // 1000 gives false because an older feed is never taken.
        if ((dernModifLocal!=dernModifJson)||(countLocal<=0)) {
            // An unreachable feed (-1) with rows already stored keeps the local copy.
            if ((dernModifJson<0)&&(countLocal>0)) {
                doitRafraichir = false;
            } else if (dernModifJson>dernModifLocal) {
                doitRafraichir = true;
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin doitRafraichirContenu retourne "+doitRafraichir);
        }

        return doitRafraichir;
    }

    /**
     * Reads the Last-Modified header of urlString. Returns -1 without a context, without an active
     * network or on a connection error, and the request time when the header is missing or
     * unparseable.
     */
    private static long getDateRemoteContent(Context appContext, String urlString) {
        if (LOCAL_LOGD) {
        	Log.d(LOG_TAG, "Début getDateRemoteContent");
        }

        // -1 is the sentinel that callers read as "feed date unavailable".
        long dernModif = -1L;

        if (appContext==null) {
            if (LOCAL_LOGD) {
                Log.d(LOG_TAG, "Fin getDateRemoteContent, context is null return "+dernModif);
            }
            return dernModif;
        }

        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checked before opening a connection so an offline device skips the network call and
        // returns -1 at once.
        if ((cm.getActiveNetworkInfo()!=null)&&(cm.getActiveNetworkInfo().isConnectedOrConnecting())) {
            URL url;
            try {
                // Taken before connecting and used as the default header value, so a server
                // without Last-Modified looks newer than any earlier stored date and triggers a
                // refresh each time.
                long currentTime = System.currentTimeMillis();
                url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Both connect and read time out after DELAI_RESEAU, 10000 ms, so a stalled server
                // costs at most about 20 seconds per call.
                urlConnection.setConnectTimeout(DELAI_RESEAU);
                urlConnection.setReadTimeout(DELAI_RESEAU);
                try {
                    // Reading the header opens the connection implicitly; getHeaderFieldDate
                    // returns the given default when the field is absent or cannot be parsed as a
                    // date.
                    dernModif = urlConnection.getHeaderFieldDate(LAST_MODIFIED_HEADER, currentTime);
                } finally {
                    // Disconnected in finally so the connection is released even when reading the
                    // header throws.
                    urlConnection.disconnect();
                }
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        if (LOCAL_LOGD) {
            Log.d(LOG_TAG, "Fin getDateRemoteContent return " + dernModif);
        }

        return dernModif;
    }
}
