/*
 * Each value is read fresh on every call: the OS release string from Build, the language of the
 * context's current resource locale, and the default time zone's ID.
 */
package ru.pelraro.deviceinfo;

import android.content.Context;
import android.os.Build;

import java.util.TimeZone;

/**
 * The device's OS version, language and time zone.
 */
public class DeviceInfo {
    private final Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getLanguage() {
        return mContext.getResources().getConfiguration().locale.getLanguage();
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
