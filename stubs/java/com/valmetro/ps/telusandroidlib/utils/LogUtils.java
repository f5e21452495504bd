/*
 * Stand-in for the maker's telusandroidlib LogUtils, which no registry serves: a small working
 * replacement that asks Android's log whether debug logging is on for a tag.
 */
package com.valmetro.ps.telusandroidlib.utils;

import android.util.Log;

public class LogUtils {

	public static boolean isDebugEnabled(String tag) {
		return Log.isLoggable(tag, Log.DEBUG);
	}
}
