/*
 * Immutable: the constructor sets all three values once and they are only read afterwards. It is
 * what GetFilterListener.onSuccess receives.
 */
package ru.pelraro.mailbox.content;

/**
 * A mail filter of an account: mails from a sender go to a folder.
 */
public class Filter {
    private final String mId;
    private final String mFrom;
    private final long mFolderId;

    public Filter(String id, String from, long folderId) {
        mId = id;
        mFrom = from;
        mFolderId = folderId;
    }

    public String getId() {
        return mId;
    }

    public String getFrom() {
        return mFrom;
    }

    public long getFolderId() {
        return mFolderId;
    }
}
