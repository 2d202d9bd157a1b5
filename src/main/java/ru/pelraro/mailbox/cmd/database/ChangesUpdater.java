/*
 * Counts the account's messages in the folder whose changes column is non-zero and snapshots the
 * folder row through DaoAccess.saveUndo. It then sets has_changes from the count with one update
 * that reuses the query's where clause.
 */
package ru.pelraro.mailbox.cmd.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailMessage;

/**
 * Brings a folder's has_changes flag in line with its messages: set while any message of the
 * account in the folder has a change bit. The folder row is kept for undo first.
 */
public class ChangesUpdater {

    /**
     * The DAOs and the undo log of the command the updater runs for.
     */
    public interface DaoAccess {
        <T> Dao<T, Integer> getDao(Class<T> clazz);

        <V> void saveUndo(String name, Class<V> clazz, QueryBuilder<V, ?> queryBuilder) throws SQLException;
    }

    private final DaoAccess mDaoAccess;
    private final String mAccount;
    private final long mFolderId;

    public ChangesUpdater(DaoAccess daoAccess, String account, long folderId) {
        mDaoAccess = daoAccess;
        mAccount = account;
        mFolderId = folderId;
    }

    public int update() throws SQLException {
        long changedMessages = mDaoAccess.getDao(MailMessage.class).queryBuilder().where()
                .eq("account", new SelectArg(mAccount)).and().eq("mFolder", mFolderId)
                .and().ne("changes", 0).countOf();
        Dao<MailBoxFolder, Integer> folderDao = mDaoAccess.getDao(MailBoxFolder.class);
        QueryBuilder<MailBoxFolder, Integer> builder = folderDao.queryBuilder();
        Where<MailBoxFolder, Integer> where = builder.where().eq("account", new SelectArg(mAccount)).and().eq("_id", mFolderId);
        // The snapshot must come before the update, or the undo log would hold the new flag value.
        mDaoAccess.saveUndo("folder", MailBoxFolder.class, builder);
        UpdateBuilder<MailBoxFolder, Integer> update = folderDao.updateBuilder();
        update.setWhere(where);
        update.updateColumnValue("has_changes", changedMessages > 0);
        // Returns the number of folder rows updated, which is zero when no folder of that id
        // belongs to the account.
        return update.update();
    }
}
