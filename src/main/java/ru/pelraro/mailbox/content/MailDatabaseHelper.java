/*
 * An ORMLite open helper for mailbox.db at schema version 1. onCreate makes every entity table
 * when the file is new, and from then on the locator hands out one shared helper.
 */
package ru.pelraro.mailbox.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ru.pelraro.utils.Locator;

/**
 * The app's one database, kept by the application's locator.
 */
public class MailDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public MailDatabaseHelper(Context context) {
        super(context, "mailbox.db", null, 1);
    }

    public static MailDatabaseHelper from(Context context) {
        // Get the helper here, not with new, so all callers share the instance the locator holds.
        return Locator.from(context).locate(MailDatabaseHelper.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Add a new table class to this array. onCreate runs only for a new database, so a
            // table left out is never created.
            for (Class<?> table : new Class<?>[]{MailBoxFolder.class, MailMessage.class, MailThread.class,
                    MailThreadRepresentation.class, MetaThread.class, SendMessagePersistParamsImpl.class}) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked because onCreate can't throw it;
            // opening the database then fails.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
