/*
 * Joins with commas and no spaces, so [a, b] gives a,b; strings that hold commas cannot be told
 * apart once joined.
 */
package ru.pelraro.util;

import android.text.TextUtils;

import java.util.List;

public final class StringListUtils {
    private StringListUtils() {
    }

    /**
     * The strings joined with commas; an empty list gives an empty string.
     */
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }
}
