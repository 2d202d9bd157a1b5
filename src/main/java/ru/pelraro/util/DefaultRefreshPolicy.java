/*
 * Holds no state, so any instance serves, and the answer never depends on the context passed.
 */
package ru.pelraro.util;

import android.content.Context;

/**
 * Never asks for more: the cache's own expiry decides.
 */
public class DefaultRefreshPolicy implements RefreshPolicy {
    @Override
    public boolean isRefreshRequired(Context context) {
        return false;
    }
}
