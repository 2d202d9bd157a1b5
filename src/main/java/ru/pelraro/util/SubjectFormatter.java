/*
 * Calls chain on one mutable subject: withDefault, then normalize, then build. normalize needs a
 * non-null subject, since Pattern.matcher throws on null.
 */
package ru.pelraro.util;

import java.util.regex.Pattern;

/**
 * Makes the subject of an answer from the original's subject.
 */
public class SubjectFormatter {
    /**
     * Matches any run of leading re: prefixes in any case, with blanks around them, plus leading
     * blanks. For example, "RE: re:Hello" leaves "Hello"; "Reply" keeps its text, since no colon
     * follows "re".
     */
    private static final Pattern REPLY_PREFIXES = Pattern.compile("^(\\s*re\\s*:)*\\s*", Pattern.CASE_INSENSITIVE);

    private String mSubject;

    public SubjectFormatter(String subject) {
        mSubject = subject;
    }

    /**
     * Takes the default subject when there is none or it is blank.
     */
    public SubjectFormatter withDefault(String defaultSubject) {
        if (mSubject == null || mSubject.trim().isEmpty()) {
            mSubject = defaultSubject;
        }
        return this;
    }

    /**
     * Gives the subject one "Re: " prefix in place of any it had.
     */
    public SubjectFormatter normalize() {
        mSubject = "Re: " + REPLY_PREFIXES.matcher(mSubject).replaceFirst("");
        return this;
    }

    public String build() {
        return mSubject;
    }
}
