/*
 * ORMLite maps the id string as a given, not generated, key, plus the synced flag. No constructor
 * is declared, so ORMLite uses the implicit no-argument one.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the mail_thread table: a conversation of one account.
 */
@DatabaseTable(tableName = "mail_thread")
public class MailThread {
    @DatabaseField(id = true, columnName = "id")
    private String mId;
    @DatabaseField(columnName = "account")
    private String mAccount;
    /** Cleared when local changes make the thread differ from the server's. */
    @DatabaseField(columnName = "is_synced")
    private boolean mSynced;
}
