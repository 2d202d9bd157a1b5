/*
 * ORMLite maps each annotated field to a column of mail_message, keyed by the message id string.
 * The server-side columns drive both mapFrom and equals/hashCode. So two rows with the same id are
 * equal exactly when mapFrom would change nothing between them. Folder, thread, flag and changes
 * are left out of both.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * A row of the mail_message table. Its folder column keeps the field's own name, mFolder.
 */
@DatabaseTable(tableName = "mail_message")
public class MailMessage implements MailListItem<String> {
    /**
     * The primary key comes from the server and is not generated.
     */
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
    @DatabaseField(columnName = "sender")
    private String mSender;
    @DatabaseField(columnName = "subject")
    private String mSubject;
    @DatabaseField(columnName = "date")
    private long mDate;

    /**
     * Package-private no-argument constructor for ORMLite, which builds the rows it reads and sets
     * their fields itself.
     */
    MailMessage() {
    }

    /**
     * Thread, flag and changes start at their defaults: null, false and 0.
     */
    public MailMessage(String id, String account, long folder, String sender, String subject, long date, boolean isNew) {
        mId = id;
        mAccount = account;
        mFolder = folder;
        mSender = sender;
        mSubject = subject;
        mDate = date;
        mIsNew = isNew;
    }

    @Override
    public String getId() {
        return mId;
    }

    public int getChanges() {
        return mChanges;
    }

    public String getSender() {
        return mSender;
    }

    public String getSubject() {
        return mSubject;
    }

    public long getDate() {
        return mDate;
    }

    /**
     * Takes what the server tells of the message; local columns (thread, flag, changes) stay.
     */
    public void mapFrom(MailMessage message) {
        // E.g. a row with changes 2 and flagged true keeps both after mapFrom. The id is not
        // copied either, so callers must pair rows by id first.
        mSender = message.mSender;
        mSubject = message.mSubject;
        mDate = message.mDate;
        mIsNew = message.mIsNew;
    }

    /**
     * Equal when the server would tell the same of them.
     */
    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance can equal a MailMessage; a null argument returns
        // false here.
        if (!(o instanceof MailMessage)) {
            return false;
        }
        MailMessage message = (MailMessage) o;
        // Strings are compared with Objects.equals, so two nulls match; date and new are compared
        // by value.
        return Objects.equals(mId, message.mId) && Objects.equals(mSender, message.mSender)
                && Objects.equals(mSubject, message.mSubject) && mDate == message.mDate && mIsNew == message.mIsNew;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals reads, so equal messages always hash alike.
        return Objects.hash(mId, mSender, mSubject, mDate, mIsNew);
    }
}
