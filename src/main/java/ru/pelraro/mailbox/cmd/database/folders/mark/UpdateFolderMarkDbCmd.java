package ru.pelraro.mailbox.cmd.database.folders.mark;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mailbox.cmd.MarkOperation;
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
 * Marks every message in the given folders with one MarkOperation, then brings folder counters,
 * meta threads, thread representations, threads and undo flags in line with it.
 */
public class UpdateFolderMarkDbCmd extends UpdateFolderBase<FolderMarkParams, MailBoxFolder, Integer> {

    private final MarkOperation markOperation;
    private final List<FolderItem> folderItems;
    private final List<Long> folderIds;
    private final String account;

    public UpdateFolderMarkDbCmd(Context context, FolderMarkParams params) {
        super(context, MailBoxFolder.class, params);
        markOperation = params.getMarkOperation();
        folderItems = params.getFolders();
        folderIds = collectFolderIds();
        account = params.getAccount();
    }

    @Override
    public AsyncDbHandler.CommonResponse<MailBoxFolder, Integer> request(@NonNull Dao<MailBoxFolder, Integer> dao) throws SQLException {
        // The returned count adds up rows touched in several tables, so it can be larger than the
        // number of messages marked.
        int markedMsgCount = 0;
        // Runs first, so its undo snapshot and its "bit not set" filter see message rows before
        // the later steps change them.
        markedMsgCount += updateMessageChanges();
        markedMsgCount += updateMailMessageData(account, folderItems);
        markedMsgCount += updateFolder(account, folderIds);
        markedMsgCount += updateMetaThreads(account, folderIds);
        markedMsgCount += updateThreadRepresentations(account, folderIds);
        markedMsgCount += updateMailThreads(account, folderIds);
        markedMsgCount += updateUndoFlags(account, folderIds);
        // Runs after all table updates, so each ChangesUpdater sees their final state.
        runPostUpdates();

        return new AsyncDbHandler.CommonResponse<>(markedMsgCount, getUndoInfo());
    }

    /**
     * One pass per folder. The undo snapshot is taken from the same where clause before the
     * update, so it holds the rows as they were.
     */
    public int updateMessageChanges() throws SQLException {
        // Sets the operation's change bit on the folder's messages up to the given message id
        int markedMsgCount = 0;
        Dao<MailMessage, Integer> messageDao = obtainDao(MailMessage.class);
        for (FolderItem folder : folderItems) {
            QueryBuilder<MailMessage, Integer> bitBuilder = messageDao.queryBuilder();
            // Dashes are stripped from the last message id before the comparison, so "12-34" is
            // compared as "1234".
            Where<MailMessage, Integer> bitSelectiveWhere = bitBuilder.where()
                    .eq("mFolder", folder.getFolderId())
                    .and().eq("account", account)
                    .and().raw(buildBitCondition(markOperation.getBitIndex()))
                    .and().le("_id", folder.getLastMessageId().replace("-", ""));

            saveUndo("mail_message", MailMessage.class, bitBuilder);

            UpdateBuilder<MailMessage, Integer> bitSelectiveUpdate = messageDao.updateBuilder();
            bitSelectiveUpdate.setWhere(bitSelectiveWhere);
            bitSelectiveUpdate.updateColumnExpression("changes", BaseThreadsAndMailsDbCmd.buildBitExpression("changes", markOperation.getBitIndex(), true));
            markedMsgCount += bitSelectiveUpdate.update();
        }
        return markedMsgCount;
    }

    @Override
    protected void updateFolderFlags(UpdateBuilder<MailBoxFolder, Long> folderUpdateBuilder) throws SQLException {
        // Both markers are set to 1 because marking changes messages and threads alike.
        folderUpdateBuilder.updateColumnValue("messages_last_modified", 1);
        folderUpdateBuilder.updateColumnValue("threads_last_modified", 1);
    }

    @Override
    protected void applyMessageChanges(UpdateBuilder<MailMessage, Integer> messageUpdateBuilder) throws SQLException{
        messageUpdateBuilder.updateColumnExpression("changes", BaseThreadsAndMailsDbCmd.buildBitExpression("changes", markOperation.getBitIndex(), markOperation.getOperationResult()));
    }

    @Override
    protected void applyMessageUpdate(Where<MailMessage, Integer> messageWhere, UpdateBuilder<MailMessage, Integer> messageUpdateBuilder) throws SQLException {
        // Only flag and unread operations write a message column. Any other operation leaves the
        // builder as it is.
        switch (markOperation) {
            case FLAG_UNSET:
            case FLAG_SET:
                messageUpdateBuilder.updateColumnValue("is_flagged", getParams().getMarkOperation().getOperationResult());
                break;
            case UNREAD_UNSET:
            case UNREAD_SET:
                messageUpdateBuilder.updateColumnValue("is_new", getParams().getMarkOperation().getOperationResult());
                break;
            default:
        }
    }

    @Override
    protected int updateFolderCounters(UpdateBuilder<MailBoxFolder, Integer> folderUpdateBuilder) throws SQLException {
        // Only unread operations touch folder counters. Other operations return 0 without running
        // an update.
        switch (markOperation) {
            case UNREAD_UNSET:
                folderUpdateBuilder.updateColumnValue("unread_count", 0);
                folderUpdateBuilder.updateColumnValue("unread_threads_count", 0);
                return folderUpdateBuilder.update();
            case UNREAD_SET:
                folderUpdateBuilder.updateColumnValue("unread_count", "msg_count");
                folderUpdateBuilder.updateColumnValue("unread_threads_count", "threads_count");
                return folderUpdateBuilder.update();
            default: return 0;
        }
    }

    @Override
    protected int updateMetaThreadCounters(UpdateBuilder<MetaThread, Long> metaThreadUpdateBuilder) throws SQLException {
        // UNREAD_UNSET also empties last_senders. Non-unread operations return 0 without running
        // an update.
        switch (markOperation) {
            case UNREAD_UNSET:
                metaThreadUpdateBuilder.updateColumnValue("unread_count", 0);
                metaThreadUpdateBuilder.updateColumnValue("new_emails_count", 0);
                metaThreadUpdateBuilder.updateColumnValue("last_senders", StringListUtils.listToString(Collections.<String>emptyList()));
                return metaThreadUpdateBuilder.update();
            case UNREAD_SET:
                metaThreadUpdateBuilder.updateColumnValue("unread_count", "messages_count");
                metaThreadUpdateBuilder.updateColumnValue("new_emails_count", "messages_count");
                return metaThreadUpdateBuilder.update();
            default: return 0;
        }
    }

    /**
     * Undo is saved from the query builder that carries the same where clause, before the update
     * runs.
     */
    protected int updateThreadRepresentations(String account, List<Long> folderIds) throws SQLException {
        QueryBuilder<MailThreadRepresentation, Integer> threadRepBuilder = obtainDao(MailThreadRepresentation.class).queryBuilder();
        Where<MailThreadRepresentation, Integer> threadRepWhere = buildThreadRepresentationWhere(threadRepBuilder, account, folderIds);
        saveUndo("mail_thread_representation", MailThreadRepresentation.class, threadRepBuilder);

        UpdateBuilder<MailThreadRepresentation, Integer> threadRepUpdateBuilder = obtainDao(MailThreadRepresentation.class).updateBuilder();
        threadRepUpdateBuilder.setWhere(threadRepWhere);
        updateThreadLengths(threadRepUpdateBuilder);

        return threadRepUpdateBuilder.update();
    }

    /**
     * Matches representations in the given folders. The account is matched only through the
     * mail_thread subquery on thread ids.
     */
    protected Where<MailThreadRepresentation, Integer> buildThreadRepresentationWhere(StatementBuilder<MailThreadRepresentation, Integer> statementBuilder, String account, List<Long> folderIds) throws SQLException {
        QueryBuilder threadBuilder = getDao(MailThread.class).queryBuilder();
        threadBuilder.where().eq("account", account);

        return statementBuilder.where()
                .in("folder_id", folderIds)
                .and()
                .in("mail_thread", threadBuilder.selectColumns("id"));
    }

    /**
     * Each operation writes exactly one length column. An unknown operation sets no column.
     */
    protected void updateThreadLengths(UpdateBuilder<MailThreadRepresentation, Integer> updateBuilder) throws SQLException {
        switch (markOperation) {
            case UNREAD_UNSET:
                updateBuilder.updateColumnValue("length_unread", 0);
                break;
            case UNREAD_SET:
                updateBuilder.updateColumnValue("length_unread", "messages_count");
                break;
            case FLAG_UNSET:
                updateBuilder.updateColumnValue("length_flagged", 0);
                break;
            case FLAG_SET:
                updateBuilder.updateColumnValue("length_flagged", "messages_count");
                break;
            default:
        }
    }

    /**
     * Runs one ChangesUpdater per source folder. DaoCallbacks gives it this command's DAOs and
     * undo log, so its saves land in the same undo info.
     */
    private void runPostUpdates() throws SQLException {
        DaoCallbacks daoCallbacks = new DaoCallbacks();
        for (long folderId : folderIds) {
            new ChangesUpdater(daoCallbacks, account, folderId).update();
        }
    }

    /**
     * Keeps the order of folderItems. Duplicates are not removed.
     */
    private List<Long> collectFolderIds() {
        List<Long> ids = new ArrayList<>(folderItems.size());
        for (FolderItem folderItem : folderItems) {
            ids.add(folderItem.getFolderId());
        }
        return ids;
    }

    // Condition matching messages whose change bit is not set yet
    private String buildBitCondition(int bit) throws SQLException {
        QueryBuilder<MailMessage, Integer> queryBuilder = obtainDao(MailMessage.class).queryBuilder();
        Where where = queryBuilder.where();
        // With bit 3, bitValue is 8 and the condition reads "changes & 8 != 8". Bit 31 gives a
        // negative int, and Java masks larger shifts to their low five bits.
        int bitValue = 1 << bit;
        where.raw("changes & " + bitValue + " != " + bitValue);
        // The Where is built here only to render SQL text for the caller's raw().
        return where.getStatement();
    }

    private class DaoCallbacks implements ChangesUpdater.DaoAccess {
        @Override
        public <T> Dao<T, Integer> getDao(Class<T> clazz) {
            return UpdateFolderMarkDbCmd.this.getDao(clazz);
        }

        @Override
        public <V> void saveUndo(String name, Class<V> clazz, QueryBuilder<V, ?> queryBuilder) throws SQLException {
            UpdateFolderMarkDbCmd.this.saveUndo(name, clazz, queryBuilder);
        }
    }
}
