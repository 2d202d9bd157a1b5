/*
 * Log compares levels by declaration order, so the constants must stay ordered from V to E; each
 * also carries the matching android.util.Log priority.
 */
package ru.pelraro.util.log;

/**
 * Log levels in increasing order of severity, each mapped to its android.util.Log priority.
 */
public enum Level {
    V(android.util.Log.VERBOSE),
    D(android.util.Log.DEBUG),
    I(android.util.Log.INFO),
    W(android.util.Log.WARN),
    E(android.util.Log.ERROR);

    private final int mPriority;

    Level(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }
}
