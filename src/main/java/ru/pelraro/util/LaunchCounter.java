/*
 * Keeps a single long under one preference key. countLaunch raises it by one, and every getter
 * reads it back, so after three calls to countLaunch the session number and the total are both 3.
 */
package ru.pelraro.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Counts the app's launches in the default SharedPreferences; each launch is a session.
 */
public final class LaunchCounter {
    private static final String PREF_KEY_LAUNCH_COUNT = "launch_count";

    private LaunchCounter() {
    }

    public static void countLaunch(Context context) {
        // apply writes to disk later but updates the in-memory preferences at once, so a read
        // right after this sees the new count.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_KEY_LAUNCH_COUNT, getLaunchCount(context) + 1).apply();
    }

    public static long getLaunchCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_KEY_LAUNCH_COUNT, 0);
    }

    public static long getCurrentSessionNumber(Context context) {
        // Equal to the total, so the current session is always the last one counted.
        return getLaunchCount(context);
    }

    public static long getTotalSessionCount(Context context) {
        return getLaunchCount(context);
    }
}
