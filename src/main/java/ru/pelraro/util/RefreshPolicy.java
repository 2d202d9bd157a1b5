/*
 * DefaultRefreshPolicy is the implementation shown, and it never requires a refresh.
 */
package ru.pelraro.util;

import android.content.Context;

/**
 * Says whether the configuration must be asked from the servers even though its cache is fresh.
 */
public interface RefreshPolicy {
    boolean isRefreshRequired(Context context);
}
