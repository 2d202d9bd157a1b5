/*
 * Reads the ANDROID_ID secure setting through the given context's content resolver on every call.
 */
package ru.pelraro.deviceinfo;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdProvider {

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
