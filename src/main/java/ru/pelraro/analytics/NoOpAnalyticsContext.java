/*
 * Wraps a null base, so only its type carries meaning; context calls on it have nothing to
 * delegate to.
 */
package ru.pelraro.analytics;

import android.content.ContextWrapper;

/**
 * A context that stands for "log nothing": callers skip analytics events when given one.
 */
public class NoOpAnalyticsContext extends ContextWrapper {
    public NoOpAnalyticsContext() {
        super(null);
    }
}
