/*
 * Shared steps for a change applied to whole folders of one account: messages up to each folder's
 * last message id, the folders themselves, their meta threads, the threads shown in them, and the
 * undo flag. Each step builds one where, passes the query builder holding it to saveUndo before
 * any update, then reuses that where in the update and returns the number of rows changed.
 * Subclasses supply the columns and values through the abstract hooks; a subclass calls the steps
 * it needs and adds up their counts.
 */
package ru.pelraro.mailbox.cmd.database.folders;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.mailbox.cmd.database.BaseThreadsAndMailsDbCmd;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThread;
import ru.pelraro.mailbox.content.MailThreadRepresentation;
import ru.pelraro.mailbox.content.MetaThread;

/**
 * The update steps of a change to whole folders of an account. Each step keeps the rows it
 * touches for undo before it updates them; the hooks say what a change writes.
 */
public abstract class UpdateFolderBase<P, T, ID> extends BaseThreadsAndMailsDbCmd<P, T, ID> {

    public UpdateFolderBase(Context context, Class<T> clazz, P params) {
        super(context, clazz, params);
    }

    /**
     * The messages of each folder up to its last message id get the hooks' message update and
     * change bits.
     */
    protected int updateMailMessageData(String account, List<FolderItem> folders) throws SQLException {
        int updated = 0;
        Dao<MailMessage, Integer> messageDao = obtainDao(MailMessage.class);
        for (FolderItem folder : folders) {
            // A new builder for each folder, since each folder has its own upper bound.
            QueryBuilder<MailMessage, Integer> builder = messageDao.queryBuilder();
            Where<MailMessage, Integer> where = builder.where().eq("mFolder", folder.getFolderId())
                    .and().eq("account", new SelectArg(account))
                    .and().le("_id", new SelectArg(folder.getLastMessageId().replace("-", "")));
            UpdateBuilder<MailMessage, Integer> update = messageDao.updateBuilder();
            // The hook gets the where before saveUndo reads it, so any condition it adds also
            // limits the undo snapshot to the rows the update will touch.
            applyMessageUpdate(where, update);
            saveUndo("mail_message", MailMessage.class, builder);
            update.setWhere(where);
            applyMessageChanges(update);
            updated += update.update();
        }
        // Sum over all folders; an empty list returns 0.
        return updated;
    }

    @SuppressWarnings("unchecked")
    protected int updateFolder(String account, List<Long> folderIds) throws SQLException {
        Dao<MailBoxFolder, Integer> folderDao = obtainDao(MailBoxFolder.class);
        QueryBuilder<MailBoxFolder, Integer> builder = folderDao.queryBuilder();
        Where<MailBoxFolder, Integer> where = builder.where().eq("account", new SelectArg(account)).and().in("_id", folderIds);
        saveUndo("folder", MailBoxFolder.class, builder);
        // Raw type because updateFolderFlags takes a builder with Long keys while this DAO's
        // builders have Integer keys.
        UpdateBuilder flags = folderDao.updateBuilder();
        flags.setWhere(where);
        updateFolderFlags(flags);
        int updated = flags.update();
        // A second builder on the same where, so the counter hook writes its own update; its
        // return value is added to the flag update's count.
        UpdateBuilder<MailBoxFolder, Integer> counters = folderDao.updateBuilder();
        counters.setWhere(where);
        return updated + updateFolderCounters(counters);
    }

    @SuppressWarnings("unchecked")
    protected int updateMetaThreads(String account, List<Long> folderIds) throws SQLException {
        Dao<MetaThread, Integer> metaThreadDao = obtainDao(MetaThread.class);
        QueryBuilder<MetaThread, Integer> builder = metaThreadDao.queryBuilder();
        Where<MetaThread, Integer> where = builder.where().eq("account", new SelectArg(account)).and().in("folder_id", folderIds);
        saveUndo("meta_threads", MetaThread.class, builder);
        UpdateBuilder update = metaThreadDao.updateBuilder();
        update.setWhere(where);
        // The count is whatever the hook returns.
        return updateMetaThreadCounters(update);
    }

    /**
     * The account's threads shown in the folders are no longer as the server has them.
     */
    protected int updateMailThreads(String account, List<Long> folderIds) throws SQLException {
        QueryBuilder<MailThreadRepresentation, Integer> representations = obtainDao(MailThreadRepresentation.class).queryBuilder();
        // Subquery of the thread ids shown in the folders; it is not limited by account, and the
        // outer where does that.
        representations.selectColumns("mail_thread").where().in("folder_id", folderIds);
        Dao<MailThread, Integer> threadDao = obtainDao(MailThread.class);
        QueryBuilder<MailThread, Integer> builder = threadDao.queryBuilder();
        Where<MailThread, Integer> where = builder.where().eq("account", new SelectArg(account)).and().in("id", representations);
        saveUndo("mail_thread", MailThread.class, builder);
        UpdateBuilder<MailThread, Integer> update = threadDao.updateBuilder();
        update.setWhere(where);
        update.updateColumnValue("is_synced", false);
        return update.update();
    }

    /**
     * Marks the folders as holding a change that can still be undone.
     */
    protected int updateUndoFlags(String account, List<Long> folderIds) throws SQLException {
        UpdateBuilder<MailBoxFolder, Integer> update = obtainDao(MailBoxFolder.class).updateBuilder();
        update.where().eq("account", new SelectArg(account)).and().in("_id", folderIds);
        // Unlike the other steps, this one keeps no undo rows.
        update.updateColumnValue("has_undo", true);
        return update.update();
    }

    protected abstract void updateFolderFlags(UpdateBuilder<MailBoxFolder, Long> folderUpdateBuilder) throws SQLException;

    protected abstract void applyMessageChanges(UpdateBuilder<MailMessage, Integer> messageUpdateBuilder) throws SQLException;

    protected abstract void applyMessageUpdate(Where<MailMessage, Integer> messageWhere, UpdateBuilder<MailMessage, Integer> messageUpdateBuilder) throws SQLException;

    protected abstract int updateFolderCounters(UpdateBuilder<MailBoxFolder, Integer> folderUpdateBuilder) throws SQLException;

    protected abstract int updateMetaThreadCounters(UpdateBuilder<MetaThread, Long> metaThreadUpdateBuilder) throws SQLException;
}
