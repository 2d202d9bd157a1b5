/*
 * Holds only a static helper behind a private constructor, so no instance is ever made; callers go
 * through createPlainBody with a context, the text and the account.
 */
package ru.pelraro.fragments.mailbox.newmail;

import android.content.Context;

/**
 * The screen of a new mail filled in for the user is not part of this app; only the body it would
 * write is.
 */
public class FilledMailFragment {

    private FilledMailFragment() {
    }

    /**
     * The plain body of a message written by the account: its text as it is (signatures are not
     * part of this app).
     */
    public static String createPlainBody(Context context, String text, String account) {
        return text;
    }
}
