/*
 * ORMLite maps this to the folder table. The generated id is the row key, while _id holds the
 * folder id that getId returns. Message and thread counts, all and unread, and last-modified
 * stamps sit beside the flags. Serializable, so all of these travel when the object is saved.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A row of the folder table: one folder of one account with its counters and state flags.
 */
@DatabaseTable(tableName = "folder")
public class MailBoxFolder extends ContextualMailBoxFolder implements Serializable {
    /**
     * The table's generated key; it is not the folder id, which is mId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The folder id given out by getId. Nothing here declares it unique.
     */
    @DatabaseField(columnName = "_id")
    private long mId;
    @DatabaseField(columnName = "account")
    private String mAccount;
    @DatabaseField(columnName = "name")
    private String mName;
    @DatabaseField(columnName = "msg_count")
    private int mMessagesCount;
    @DatabaseField(columnName = "unread_count")
    private int mUnreadCount;
    @DatabaseField(columnName = "threads_count")
    private int mThreadsCount;
    @DatabaseField(columnName = "unread_threads_count")
    private int mUnreadThreadsCount;
    /**
     * Stamps of the last change to the message and thread lists, kept apart for each kind.
     */
    @DatabaseField(columnName = "messages_last_modified")
    private long mMessagesLastModified;
    @DatabaseField(columnName = "threads_last_modified")
    private long mThreadsLastModified;
    @DatabaseField(columnName = "is_synced")
    private boolean mSynced;
    /** Set for a folder behind a password that this session has not entered yet. */
    @DatabaseField(columnName = "access_restricted")
    private boolean mAccessRestricted;
    /** Set while messages of the folder carry change bits. */
    @DatabaseField(columnName = "has_changes")
    private boolean mHasChanges;
    /** Set when an update of the folder can still be undone. */
    @DatabaseField(columnName = "has_undo")
    private boolean mHasUndo;

    /**
     * Boxes the primitive, so it never returns null.
     */
    @Override
    public Long getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    public boolean isAccessRestricted() {
        return mAccessRestricted;
    }
}
