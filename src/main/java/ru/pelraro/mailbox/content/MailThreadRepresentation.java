/*
 * Maps one row of the thread-in-folder table through ORMLite annotations. The row ties a thread id
 * to a folder id and keeps the thread's message, unread and flagged counts in that folder. Only
 * the thread id is read back by code here.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the mail_thread_representation table: a thread as it appears in one folder, with the
 * numbers of its messages there.
 */
@DatabaseTable(tableName = "mail_thread_representation")
public class MailThreadRepresentation {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "folder_id")
    private long mFolderId;
    @DatabaseField(columnName = "mail_thread")
    private String mMailThreadId;
    @DatabaseField(columnName = "messages_count")
    private int mMessagesCount;
    @DatabaseField(columnName = "length_unread")
    private int mLengthUnread;
    @DatabaseField(columnName = "length_flagged")
    private int mLengthFlagged;

    public String getMailThreadId() {
        return mMailThreadId;
    }
}
