/*
 * Three loaders share one database read, LoadFolderMailsDbCmd. The cache loader runs it alone from
 * offset 0, while the refresh and get-more loaders pair it with CheckNewCountCommand as their sync
 * command. folderWhere limits every read and count to the mailbox context's login and the folder
 * id, and reads are sorted by date, newest first.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.mailbox.arbiter.ArbiterHolder;
import ru.pelraro.mailbox.cmd.CheckNewCountCommand;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.cmd.LoadMailsParams;
import ru.pelraro.mailbox.cmd.SyncCommand;
import ru.pelraro.mailbox.cmd.database.DbCommandWrapper;
import ru.pelraro.mailbox.cmd.database.DbHandlerCommand;
import ru.pelraro.mailbox.cmd.server.RequestInitiator;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailDatabaseHelper;
import ru.pelraro.mailbox.content.MailMessage;

/**
 * The mails of a folder of the active login: refreshed from the server's first page, extended by
 * its next pages (both merged into the database by CheckNewCountCommand) and read from the
 * database, newest first.
 */
public class MailsEntityManager extends BaseEntityManager<MailMessage, Long> {

    public MailsEntityManager(CommonDataManager dataManager) {
        super(dataManager);
    }

    @Override
    public String[] getContentTypes() {
        // Gives the directory and single-item cursor MIME types for mail messages, following
        // Android's content type convention.
        return new String[]{
                "vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_message",
                "vnd.android.cursor.item/vnd.com.my.mailbox.content.mail_message"
        };
    }

    @Override
    public EntityManager.BaseEntityLoader<CommandFuture<List<MailMessage>>, ?> getFromCache(Long folderId) {
        return new FromCacheLoader<Long, MailMessage, FromCacheLoader<Long, MailMessage, ?>>(
                getDataManager().getApplicationContext(), getDataManager(), folderId) {
            @Override
            protected CommandFuture<List<MailMessage>> loadInternal() {
                // Starts at offset 0 and asks for mLimit mails, so this always reads the first
                // page; a limit of 0 reads the whole folder.
                LoadMailsParams<Long> params = new LoadMailsParams<>(getMailboxContext(), mQueryParam, 0, mLimit);
                // Execution begins at once on the arbiter, and the wrapper is returned as the
                // loader's future.
                return new DbCommandWrapper<>(new LoadFolderMailsDbCmd(getContext(), params)
                        .execute(ArbiterHolder.getArbiter(getContext())));
            }
        };
    }

    @Override
    public EntityManager.EntityLoader<Void, ?> refresh(Long folderId) {
        return new RefreshLoader<Long, MailMessage>(getDataManager().getApplicationContext(), getDataManager(), folderId) {
            @Override
            void onSyncCompleted(LoadMailsParams<Long> params, Command<?, ?> command) {
            }

            @Override
            Command<?, ?> createLocalCmd(LoadMailsParams<Long> params) {
                return new LoadFolderMailsDbCmd(getContext(), params);
            }

            @Override
            SyncCommand<?, ?, ?> createSyncCmd(LoadMailsParams<Long> params, RequestInitiator initiator) {
                return new CheckNewCountCommand(getContext(), params);
            }

            /**
             * The number of the folder's mails in the database.
             */
            @Override
            public int countOf() {
                try {
                    Dao<MailMessage, String> dao = MailDatabaseHelper.from(getContext()).getDao(MailMessage.class);
                    // Uses the same account and folder filter as the page read, so the count
                    // matches what LoadFolderMailsDbCmd returns with limit 0. The long count is
                    // cast to int.
                    return (int) folderWhere(dao.queryBuilder(), getMailboxContext().getProfile().getLogin(), mQueryParam).countOf();
                } catch (SQLException e) {
                    // A database error becomes an unchecked IllegalStateException, because countOf
                    // declares no checked exception.
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    @Override
    public EntityManager.BaseEntityLoader<Void, ?> getMore(Long folderId, int dbOffset) {
        return new GetMoreLoader<Long, MailMessage>(getDataManager().getApplicationContext(), getDataManager(), folderId, dbOffset) {
            @Override
            void onSyncCompleted(LoadMailsParams<Long> params, Command<?, ?> command) {
            }

            @Override
            Command<?, ?> createLocalCmd(LoadMailsParams<Long> params) {
                return new LoadFolderMailsDbCmd(getContext(), params);
            }

            @Override
            SyncCommand<?, ?, ?> createSyncCmd(LoadMailsParams<Long> params, RequestInitiator initiator) {
                return new CheckNewCountCommand(getContext(), params);
            }
        };
    }

    private static Where<MailMessage, String> folderWhere(QueryBuilder<MailMessage, String> builder, String login, long folderId) throws SQLException {
        // Both folder and account must match. Callers may set ordering, offset and limit before or
        // after this, since ORMLite builds the statement only at query or count time.
        return builder.where().eq("account", new SelectArg(login)).and().eq("mFolder", folderId);
    }

    /**
     * Reads the params' page of the folder's mails, newest first; a limit of 0 reads them all.
     */
    static class LoadFolderMailsDbCmd extends DbHandlerCommand<LoadMailsParams<Long>, MailMessage, String> {

        LoadFolderMailsDbCmd(Context context, LoadMailsParams<Long> params) {
            super(context, MailMessage.class, params);
        }

        @Override
        public AsyncDbHandler.CommonResponse<MailMessage, String> request(@NonNull Dao<MailMessage, String> dao) throws SQLException {
            // Sorting by date descending puts the newest mail first, and paging then counts from
            // it.
            QueryBuilder<MailMessage, String> builder = dao.queryBuilder().orderBy("date", false);
            if (getParams().getLimit() > 0) {
                // The offset is applied only with a positive limit. Offset 20 and limit 20 give
                // the 21st to 40th newest mails, while limit 0 returns all mails and ignores the
                // offset.
                builder.offset((long) getParams().getOffset()).limit((long) getParams().getLimit());
            }
            folderWhere(builder, getParams().getMailboxContext().getProfile().getLogin(), getParams().getContainerId());
            List<MailMessage> mails = builder.query();
            // The row count and the list both go into the response; an empty folder gives a count
            // of 0 and an empty list.
            return new AsyncDbHandler.CommonResponse<>(null, mails.size(), mails, null, null, null);
        }
    }
}
