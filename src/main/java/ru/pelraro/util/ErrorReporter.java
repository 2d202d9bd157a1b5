/*
 * report writes one error entry through the app logger: the message, then the diagnostic text in
 * parentheses, then the stack trace that Log appends.
 */
package ru.pelraro.util;

import android.content.Context;

import ru.pelraro.util.log.Log;

/**
 * Stand-in, not rebuilt: error reporting only logs the error with its diagnostic info.
 */
public class ErrorReporter {
    private static final Log log = Log.getLog(ErrorReporter.class);

    public ErrorReporter(Context context) {
    }

    public void report(String message, Exception error, DiagnosticInfo info) {
        log.e(message + " (" + info + ")", error);
    }
}
