/*
 * getLog reads the class's LogConfig once and fixes the tag and the lowest level. Each public
 * method passes its own level to log, which filters and then prints through
 * android.util.Log.println.
 */
package ru.pelraro.util.log;

/**
 * Tagged logger over android.util.Log. Messages below the level of the class's {@link LogConfig}
 * are dropped; a class without one logs under its simple name from {@link Level#D}.
 */
public final class Log {
    private final String mTag;
    private final Level mLevel;

    private Log(String tag, Level level) {
        mTag = tag;
        mLevel = level;
    }

    public static Log getLog(Class<?> cls) {
        LogConfig config = cls.getAnnotation(LogConfig.class);
        return config == null ? new Log(cls.getSimpleName(), Level.D) : new Log(config.logTag(), config.logLevel());
    }

    public void v(String message) {
        log(Level.V, message, null);
    }

    public void d(String message) {
        log(Level.D, message, null);
    }

    public void i(String message) {
        log(Level.I, message, null);
    }

    public void e(String message) {
        log(Level.E, message, null);
    }

    public void e(String message, Throwable error) {
        log(Level.E, message, error);
    }

    private void log(Level level, String message, Throwable error) {
        // compareTo follows declaration order V < D < I < W < E; at the default D, v messages are
        // dropped while d, i and e pass.
        if (level.compareTo(mLevel) >= 0) {
            // With an error, the stack trace follows the message after a newline, so both go out
            // as one entry.
            android.util.Log.println(level.getPriority(), mTag,
                    error == null ? message : message + '\n' + android.util.Log.getStackTraceString(error));
        }
    }
}
