/*
 * ORMLite maps each annotated field to a meta_threads column, and the getters expose the id,
 * account, folder and newest message id. The cache finds a meta thread by matching both its
 * generated id and its account login, so the same id under two accounts stays apart.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the meta_threads table: a folder of an account shown as one thread, with its counters
 * and the id of its newest message.
 */
@DatabaseTable(tableName = "meta_threads")
public class MetaThread {
    /**
     * ORMLite fills this on insert; it stays 0 on an object that was never stored.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private long mId;
    @DatabaseField(columnName = "account")
    private String mAccount;
    @DatabaseField(columnName = "folder_id")
    private long mFolderId;
    @DatabaseField(columnName = "messages_count")
    private int mMessagesCount;
    @DatabaseField(columnName = "new_emails_count")
    private int mNewEmailsCount;
    @DatabaseField(columnName = "unread_count")
    private int mUnreadCount;
    @DatabaseField(columnName = "last_senders")
    private String mLastSenders;
    @DatabaseField(columnName = "last_domains")
    private String mLastDomains;
    @DatabaseField(columnName = "last_message_id")
    private String mLastMessageId;

    public long getId() {
        return mId;
    }

    public String getAccount() {
        return mAccount;
    }

    public long getFolderId() {
        return mFolderId;
    }

    public String getLastMessageId() {
        return mLastMessageId;
    }
}
