/*
 * Writes every analytics event to the log at info level: the event name, a space, then the params
 * map's toString.
 */
package ru.pelraro.analytics;

import android.content.Context;

import java.util.Map;

import ru.pelraro.util.log.Log;

/**
 * Stand-in for the analytics service (not rebuilt): it logs each event's name and params.
 */
public class AnalyticsTracker {
    private static final Log LOG = Log.getLog(AnalyticsTracker.class);

    public static AnalyticsTracker from(Context context) {
        return new AnalyticsTracker();
    }

    public void logEvent(String name, Map<String, String> params) {
        LOG.i(name + " " + params);
    }
}
