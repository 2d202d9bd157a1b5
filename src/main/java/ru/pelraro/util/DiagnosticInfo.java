/*
 * collect builds the text once, from the package name, SDK level and connectivity, for example
 * "pkg, SDK 26, connected false". toString only returns that text, so it describes the moment of
 * collection, not the moment of printing.
 */
package ru.pelraro.util;

import android.content.Context;
import android.os.Build;

import ru.pelraro.utils.NetworkUtils;

/**
 * What is known of the app and device when an error is reported.
 */
public class DiagnosticInfo {
    private final String mText;

    private DiagnosticInfo(String text) {
        mText = text;
    }

    public static DiagnosticInfo collect(Context context) {
        return new DiagnosticInfo(context.getPackageName() + ", SDK " + Build.VERSION.SDK_INT
                + ", connected " + NetworkUtils.isConnected(context));
    }

    @Override
    public String toString() {
        return mText;
    }
}
