/*
 * The static reader needs only a context, not a running settings screen. It reads the stored
 * boolean anew on each call, so a changed value shows at once.
 */
package ru.pelraro.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Base of the settings screens; their values live in the default SharedPreferences.
 */
public abstract class BaseSettingsActivity extends Activity {

    /** The appearance setting "large avatars", off unless set. */
    public static boolean isLargeAvatarsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefs_key_appearance_large_avatars", false);
    }
}
