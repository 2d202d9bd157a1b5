package ru.pelraro.mailbox.cmd.database.folders.move;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mailbox.cmd.database.BaseThreadsAndMailsDbCmd;
import ru.pelraro.mailbox.cmd.database.ChangesUpdater;
import ru.pelraro.mailbox.cmd.database.folders.FolderItem;
import ru.pelraro.mailbox.cmd.database.folders.UpdateFolderBase;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThread;
import ru.pelraro.mailbox.content.MailThreadRepresentation;
import ru.pelraro.mailbox.content.MetaThread;
import ru.pelraro.util.StringListUtils;

/**
 * Moves the contents of the source folders into targetFolderId, moving counters to the target and
 * recording undo for each change.
 */
public class UpdateFolderMoveDbCmd extends UpdateFolderBase<MoveMetaThreadsFactory, MailBoxFolder, Integer> {

    private final long targetFolderId;
    private final List<FolderItem> folderItems;
    private final List<Long> folderIds;
    private final String account;
    /**
     * Holds the target first, then the sources. Used for the counter sums and the thread update.
     */
    private final List<Long> allFolderIds = new ArrayList<>();

    public UpdateFolderMoveDbCmd(Context context, MoveMetaThreadsFactory params) {
        super(context, MailBoxFolder.class, params);
        targetFolderId = params.getTargetFolderId();
        folderItems = params.getFolders();
        folderIds = collectFolderIds();
        allFolderIds.add(targetFolderId);
        allFolderIds.addAll(folderIds);
        account = params.getAccount();
    }

    @Override
    public AsyncDbHandler.CommonResponse<MailBoxFolder, Integer> request(@NonNull Dao<MailBoxFolder, Integer> dao) throws SQLException {
        int updatedFolders = 0;
        // Runs first, because it sums msg_count and unread_count over target and sources, and
        // updateFolderCounters later sets the sources' counters to 0.
        updatedFolders += updateFolderCounts();
        updatedFolders += updateMailMessageData(account, folderItems);
        updatedFolders += updateFolder(account, folderIds);
        updatedFolders += updateMetaThreads(account, folderIds);
        // Unlike the other steps, the thread update also covers the target folder.
        updatedFolders += updateMailThreads(account, allFolderIds);
        updatedFolders += updateUndoFlags(account, folderIds);
        runPostUpdates();
        Map<Long, List<String>> result = new HashMap<>();

        // Thread ids are read after all updates, one list per source folder. MoveFolderDbCommand
        // expects this map from getObj() so it can queue thread moves.
        for (long folderId : folderIds) {
            List<String> threadIds = loadThreadIds(folderId);
            result.put(folderId, threadIds);
        }
        return new AsyncDbHandler.CommonResponse<>(null, updatedFolders, null, result, null, getUndoInfo());
    }

    private int updateFolderCounts() throws SQLException {
        int updatedFolders = 0;
        Dao<MailBoxFolder, Integer> folderDao = obtainDao(MailBoxFolder.class);
        QueryBuilder<MailBoxFolder, Integer> builder = folderDao.queryBuilder();
        QueryBuilder<MailBoxFolder, Integer> rawQuery = folderDao.queryBuilder();
        rawQuery.where().eq("account", account).and().in("_id", allFolderIds);
        rawQuery.selectRaw("SUM(msg_count)", "SUM(unread_count)");
        // Both sums come back as strings. If no folder row matches, SQL SUM yields NULL, which
        // parseInt cannot parse.
        String[] queryResult = folderDao.queryRaw(rawQuery.prepareStatementString()).getFirstResult();
        int messagesTotal = Integer.parseInt(queryResult[0]);
        int unreadTotal = Integer.parseInt(queryResult[1]);
        UpdateBuilder<MailBoxFolder, Integer> updateBuilder = folderDao.updateBuilder();
        // The same builder supplies the undo snapshot and the where clause. The snapshot is saved
        // before the update.
        Where<MailBoxFolder, Integer> where = builder.where().eq("account", account).and().eq("_id", targetFolderId);
        saveUndo("folder", MailBoxFolder.class, builder);
        updateBuilder.setWhere(where);
        // The target gets the combined totals. For example, target 10/2 plus sources 5/1 and 3/0
        // gives 18/3.
        updateBuilder.updateColumnValue("msg_count", messagesTotal);
        updateBuilder.updateColumnValue("unread_count", unreadTotal);
        updatedFolders += updateBuilder.update();
        updatedFolders += updateMetaThreadCounts(messagesTotal, unreadTotal);
        return updatedFolders;
    }

    private int updateMetaThreadCounts(int messagesTotal, int unreadTotal) throws SQLException {
        int updated = 0;
        QueryBuilder builder = obtainDao(MetaThread.class).queryBuilder();
        Where where = builder.where().eq("account", account).and().eq("folder_id", targetFolderId);
        // If the target has no meta thread row, no undo is saved, nothing is updated and 0 is
        // returned.
        if (builder.queryForFirst() != null) {
            saveUndo("meta_threads", MetaThread.class, builder);
            UpdateBuilder metaThreadUpdate = obtainDao(MetaThread.class).updateBuilder();
            metaThreadUpdate.setWhere(where);
            metaThreadUpdate.updateColumnValue("messages_count", messagesTotal);
            metaThreadUpdate.updateColumnValue("new_emails_count", unreadTotal);
            metaThreadUpdate.updateColumnValue("unread_count", unreadTotal);
            updated += metaThreadUpdate.update();
        }

        return updated;
    }

    @Override
    protected void updateFolderFlags(UpdateBuilder<MailBoxFolder, Long> folderUpdateBuilder) throws SQLException {
        // Marks the folders as unsynced and sets both last-modified markers to 1.
        folderUpdateBuilder.updateColumnValue("is_synced", false);
        folderUpdateBuilder.updateColumnValue("messages_last_modified", 1);
        folderUpdateBuilder.updateColumnValue("threads_last_modified", 1);
    }

    @Override
    protected void applyMessageChanges(UpdateBuilder<MailMessage, Integer> updateBuilder) throws SQLException {
        // All three bit changes go into one expression, so a single UPDATE writes them together.
        Map<Integer, Boolean> changes = new HashMap<>();
        changes.put(4, true);
        changes.put(2, false);
        changes.put(8, false);
        updateBuilder.updateColumnExpression("changes", BaseThreadsAndMailsDbCmd.buildBitsExpression("changes", changes));
    }

    @Override
    protected void applyMessageUpdate(Where<MailMessage, Integer> messageWhere, UpdateBuilder<MailMessage, Integer> messageUpdateBuilder) throws SQLException {
        // Only messages without a thread are moved here. Threaded ones are moved later by the
        // MoveThreadsDbCmd that MoveFolderDbCommand queues.
        messageWhere.and().isNull("mail_thread_id");
        messageUpdateBuilder.updateColumnValue("mFolder", targetFolderId);
    }

    @Override
    protected int updateFolderCounters(UpdateBuilder<MailBoxFolder, Integer> folderUpdateBuilder) throws SQLException {
        // Source folders end up empty.
        folderUpdateBuilder.updateColumnValue("msg_count", 0);
        folderUpdateBuilder.updateColumnValue("unread_count", 0);
        return folderUpdateBuilder.update();
    }

    @Override
    protected int updateMetaThreadCounters(UpdateBuilder<MetaThread, Long> metaThreadUpdateBuilder) throws SQLException {
        metaThreadUpdateBuilder.updateColumnValue("unread_count", 0);
        metaThreadUpdateBuilder.updateColumnValue("last_senders", StringListUtils.listToString(Collections.<String>emptyList()));
        metaThreadUpdateBuilder.updateColumnValue("last_domains", StringListUtils.listToString(Collections.<String>emptyList()));
        metaThreadUpdateBuilder.updateColumnValue("new_emails_count", 0);
        metaThreadUpdateBuilder.updateColumnValue("messages_count", 0);
        return metaThreadUpdateBuilder.update();
    }

    private void runPostUpdates() throws SQLException {
        DaoCallbacks daoCallbacks = new DaoCallbacks();
        for (long folderId : folderIds) {
            new ChangesUpdater(daoCallbacks, account, folderId).update();
        }
    }

    /**
     * Returns the mail thread ids in query order, or an empty list if none match.
     */
    private List<String> loadThreadIds(long folderId) throws SQLException {
        CloseableIterator<MailThreadRepresentation> iterator = buildThreadRepresentationQuery(folderId).iterator();
        List<String> ids = new ArrayList<>();

        while (iterator.hasNext()) {
            MailThreadRepresentation representation = iterator.next();
            ids.add(representation.getMailThreadId());
        }

        return ids;
    }

    private QueryBuilder<MailThreadRepresentation, Integer> buildThreadRepresentationQuery(long folderId) throws SQLException {
        QueryBuilder<MailThreadRepresentation, Integer> queryBuilder = getDao(MailThreadRepresentation.class).queryBuilder();
        queryBuilder.where()
                .eq("folder_id", folderId)
                .and()
                .in("mail_thread", buildMailThreadQuery().selectColumns("id"));

        return queryBuilder;
    }

    /**
     * Limits threads to the account from the params. Used as the subquery for representations.
     */
    protected QueryBuilder<MailThread, String> buildMailThreadQuery() throws SQLException {
        QueryBuilder queryBuilder = getDao(MailThread.class).queryBuilder();
        queryBuilder.where().eq("account", getParams().getAccount());

        return queryBuilder;
    }

    private List<Long> collectFolderIds() {
        List<Long> ids = new ArrayList<>(folderItems.size());
        for (FolderItem folderItem : folderItems) {
            ids.add(folderItem.getFolderId());
        }
        return ids;
    }

    private class DaoCallbacks implements ChangesUpdater.DaoAccess {
        @Override
        public <T> Dao<T, Integer> getDao(Class<T> clazz) {
            return UpdateFolderMoveDbCmd.this.getDao(clazz);
        }

        @Override
        public <V> void saveUndo(String name, Class<V> clazz, QueryBuilder<V, ?> queryBuilder) throws SQLException {
            UpdateFolderMoveDbCmd.this.saveUndo(name, clazz, queryBuilder);
        }
    }
}
