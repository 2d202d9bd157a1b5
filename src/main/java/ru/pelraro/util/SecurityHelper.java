/*
 * Each from call wraps the default preferences anew. Instances keep no state of their own, so
 * every helper sees the same PIN and the same counter.
 */
package ru.pelraro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's PIN and its failed authentication attempts, kept in the default SharedPreferences.
 */
public class SecurityHelper {
    private static final String PREF_PIN = "pin";
    private static final String PREF_FAILED_ATTEMPTS = "pin_failed_attempts";

    private final SharedPreferences preferences;

    private SecurityHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SecurityHelper from(Context context) {
        return new SecurityHelper(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * @return the stored PIN, null when none is set
     */
    public String getPin() {
        return preferences.getString(PREF_PIN, null);
    }

    public void onAuthFailed() {
        // A missing count starts at 0; it is read, raised by one and written with apply, so two
        // failures give 2. Nothing shown here resets it.
        preferences.edit().putInt(PREF_FAILED_ATTEMPTS, preferences.getInt(PREF_FAILED_ATTEMPTS, 0) + 1).apply();
    }
}
