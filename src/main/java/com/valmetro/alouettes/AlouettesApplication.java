/*
 * Sets up shared objects when the application process starts: a database data source, an analytics
 * tracker, an image loader with memory and disk caching, and a stats-match loader. All of them are
 * held in static fields, and other code reaches them through static getters or public fields. They
 * can only be used after onCreate has run. getOpenDatabase swaps in a new data source whenever the
 * current one reports that it is closed.
 */
package com.valmetro.alouettes;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valmetro.alouettes.data.ContentDataSource;
import com.valmetro.alouettes.util.StatsMatchLoader;
import com.valmetro.ps.telusandroidlib.utils.LogUtils;

public class AlouettesApplication extends Application {

	private static final String DEBUG_TAG = "AlouettesApplication";
	/**
	 * Assigned by initializeGa during onCreate, so getGaTracker returns null before that point.
	 */
	private static Tracker mTracker;

	// Attribut permettant de voir si on doit logger ou non.
	final static boolean LOCAL_LOGD = LogUtils.isDebugEnabled(DEBUG_TAG);

	/**
	 * Public and static, and set only in onCreate, once the singleton has been initialized with
	 * the cache configuration.
	 */
	public static ImageLoader mImageLoader;

	// Objet pour récupérer la base de données
	private static ContentDataSource mContentDS;

	// Objet pour récupérer les context de l'application
	private static AlouettesApplication mApplicationContext;

	public static StatsMatchLoader mStatsMatchLoader;
	
	@Override
	public void onCreate() {

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut onCreate");

		super.onCreate();

		// mContentDS and mApplicationContext are both set here, and getOpenDatabase dereferences
		// them, so it must not be called before onCreate.
		mContentDS = new ContentDataSource(this, false);
		mApplicationContext = this;

		// Initialize Google Analytics tracker
		initializeGa();

		// Configuration du cache d'images
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();

		// Caps the disk cache at 50 × 1024 × 1024 = 52,428,800 bytes (50 MiB).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				defaultOptions).discCacheSize(50 * 1024 * 1024).build();

		mImageLoader = ImageLoader.getInstance();
		// The loader has to be initialized with this configuration before it can display images,
		// so this runs during application startup rather than in a screen.
		mImageLoader.init(config);

		mStatsMatchLoader = new StatsMatchLoader(this);
		
		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin onCreate");

	}

	private void initializeGa() {
		mTracker = GoogleAnalytics.getInstance(this).newTracker(
				R.xml.app_tracker);
	}

	/**
	 * La méthode permettant d'obtenir la base de données.
	 * 
	 * @return Vous retourne la base de données.
	 */
	public static ContentDataSource getOpenDatabase() {

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "D\ufffdbut getOpenDatabase");

		// A closed source is not reopened. A new instance is built with the stored application
		// context and the same false flag, so a caller still holding the old reference keeps the
		// closed object.
		if (!mContentDS.isOpen()) {
			if (LOCAL_LOGD) Log.d(DEBUG_TAG, "R\ufffdouverture de la base de donn\ufffdes");
			mContentDS = new ContentDataSource(mApplicationContext, false);
		}

		if (LOCAL_LOGD) Log.d(DEBUG_TAG, "Fin getOpenDatabase");

		return mContentDS;
	}
	
	public static Tracker getGaTracker() {
		return mTracker;
	}

}
