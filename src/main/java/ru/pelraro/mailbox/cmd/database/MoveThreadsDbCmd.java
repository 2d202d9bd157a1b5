/*
 * Moves the given threads of one account from a source folder to a target folder in two updates:
 * first the account's messages of those threads in the source folder get the target folder, then
 * the threads' representations in the source folder do. Before each update the matching rows are
 * handed to saveUndo through the same query builder whose where the update reuses, so the undo
 * info covers exactly the rows about to change. The response carries the sum of both update counts
 * and the gathered undo info.
 */
package ru.pelraro.mailbox.cmd.database;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThreadRepresentation;

/**
 * Moves threads from one folder to another: their messages there and their representations.
 */
public class MoveThreadsDbCmd extends BaseThreadsAndMailsDbCmd<MoveThreadsDbCmd.MoveThreadsParams, MailBoxFolder, Integer> {

    public MoveThreadsDbCmd(Context context, MoveThreadsParams params) {
        super(context, MailBoxFolder.class, params);
    }

    @Override
    public AsyncDbHandler.CommonResponse<MailBoxFolder, Integer> request(@NonNull Dao<MailBoxFolder, Integer> dao) throws SQLException {
        MoveThreadsParams params = getParams();
        Dao<MailMessage, Integer> messageDao = obtainDao(MailMessage.class);
        QueryBuilder<MailMessage, Integer> messages = messageDao.queryBuilder();
        // The login goes in as a SelectArg so it is bound as a parameter; the where is attached to
        // the messages builder, which saveUndo reads.
        Where<MailMessage, Integer> messageWhere = messages.where().eq("account", new SelectArg(params.mLogin))
                .and().eq("mFolder", params.mSourceFolderId).and().in("mail_thread_id", threadIdArgs());
        // Must run before the update: afterwards these rows would already be in the target folder
        // and no longer match the where.
        saveUndo("mail_message", MailMessage.class, messages);
        UpdateBuilder<MailMessage, Integer> messageUpdate = messageDao.updateBuilder();
        messageUpdate.setWhere(messageWhere);
        messageUpdate.updateColumnValue("mFolder", params.mTargetFolderId);
        int moved = messageUpdate.update();

        Dao<MailThreadRepresentation, Integer> representationDao = obtainDao(MailThreadRepresentation.class);
        QueryBuilder<MailThreadRepresentation, Integer> representations = representationDao.queryBuilder();
        Where<MailThreadRepresentation, Integer> representationWhere = representations.where()
                .eq("folder_id", params.mSourceFolderId).and().in("mail_thread", threadIdArgs());
        saveUndo("mail_thread_representation", MailThreadRepresentation.class, representations);
        UpdateBuilder<MailThreadRepresentation, Integer> representationUpdate = representationDao.updateBuilder();
        representationUpdate.setWhere(representationWhere);
        representationUpdate.updateColumnValue("folder_id", params.mTargetFolderId);
        // Example: 4 messages and 2 representations moved give moved = 6.
        moved += representationUpdate.update();
        return new AsyncDbHandler.CommonResponse<>(moved, getUndoInfo());
    }

    /**
     * The thread ids as query parameters, new for each query column, as a parameter serves one.
     */
    private List<SelectArg> threadIdArgs() {
        List<SelectArg> args = new ArrayList<>();
        for (String threadId : getParams().mThreadIds) {
            args.add(new SelectArg(threadId));
        }
        return args;
    }

    public static class MoveThreadsParams {
        private final String mLogin;
        private final List<String> mThreadIds;
        /**
         * Compared with mFolder of messages and folder_id of representations.
         */
        private final long mSourceFolderId;
        private final long mTargetFolderId;

        public MoveThreadsParams(String login, List<String> threadIds, long sourceFolderId, long targetFolderId, boolean fromUndo) {
            mLogin = login;
            mThreadIds = threadIds;
            mSourceFolderId = sourceFolderId;
            mTargetFolderId = targetFolderId;
        }
    }
}
