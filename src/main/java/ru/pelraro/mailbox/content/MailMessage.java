package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the mail_message table. Its folder column keeps the field's own name, mFolder.
 */
@DatabaseTable(tableName = "mail_message")
public class MailMessage implements MailListItem<String> {
    @DatabaseField(id = true, columnName = "_id")
    private String mId;
    @DatabaseField(columnName = "account")
    private String mAccount;
    @DatabaseField
    private long mFolder;
    @DatabaseField(columnName = "mail_thread_id")
    private String mMailThreadId;
    @DatabaseField(columnName = "is_new")
    private boolean mIsNew;
    @DatabaseField(columnName = "is_flagged")
    private boolean mIsFlagged;
    /** One bit per pending local change, see MarkOperation. */
    @DatabaseField(columnName = "changes")
    private int mChanges;

    @Override
    public String getId() {
        return mId;
    }
}
