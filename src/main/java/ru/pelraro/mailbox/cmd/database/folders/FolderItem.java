/*
 * Snapshot of a meta thread's folder id and last message id, taken at construction, so later
 * changes to the meta thread don't move the bound.
 */
package ru.pelraro.mailbox.cmd.database.folders;

import ru.pelraro.mailbox.content.MetaThread;

/**
 * A folder an update covers, up to the newest message it had when the update was asked for.
 */
public class FolderItem {
    private final long mFolderId;
    private final String mLastMessageId;

    public FolderItem(MetaThread metaThread) {
        mFolderId = metaThread.getFolderId();
        mLastMessageId = metaThread.getLastMessageId();
    }

    public long getFolderId() {
        return mFolderId;
    }

    public String getLastMessageId() {
        return mLastMessageId;
    }
}
