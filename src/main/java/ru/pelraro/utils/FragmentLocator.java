/*
 * locate only casts: a host of another type throws ClassCastException, and a null activity gives
 * null.
 */
package ru.pelraro.utils;

import android.app.Activity;

/**
 * Finds what a fragment's host must be.
 */
public final class FragmentLocator {
    private FragmentLocator() {
    }

    public static <T> T locate(Activity activity, Class<T> type) {
        return type.cast(activity);
    }
}
