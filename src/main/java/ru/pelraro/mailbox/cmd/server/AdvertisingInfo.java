/*
 * Static-only helpers; neither one uses its context.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

/**
 * Stand-in, not rebuilt: the advertising id service is not part of this app. There is no id and
 * ad tracking is off.
 */
public final class AdvertisingInfo {

    private AdvertisingInfo() {
    }

    public static String getAdvertisingId(Context context) {
        return null;
    }

    /**
     * Returns the text "false", not a boolean, so callers compare strings.
     */
    public static String isAdsEnabled(Context context) {
        return String.valueOf(false);
    }
}
