/*
 * mark runs the folder access check, resolves the profile from a custom profile or the active
 * login, then submits a database update through the data manager. The update sets one column on
 * every message of the account whose id is in the editor's ids or whose thread id is in its thread
 * ids. Completion is wrapped, so the builder's complete listener, if one is set, hears
 * onCompleted.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.MarkOperation;
import ru.pelraro.mailbox.cmd.SubmittedCommand;
import ru.pelraro.mailbox.cmd.database.DbHandlerCommand;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailboxProfile;

/**
 * Edits messages of the editor's mailbox given by their ids, and the messages of the given
 * threads, in the database. The folder being shown is access-checked first.
 */
public class MailsEditor extends ActionBuilderImpl<MailsEditor> {

    private final CommonDataManager mDataManager;
    private final String[] mIds;
    private final List<String> mThreadIds;

    public MailsEditor(CommonDataManager dataManager, String[] ids, List<String> threadIds) {
        super(dataManager.getApplicationContext(), dataManager);
        mDataManager = dataManager;
        mIds = ids;
        mThreadIds = threadIds;
    }

    /**
     * Sets the read or flagged state the operation gives; the complete listener is told once the
     * change is done, failed or cancelled.
     */
    public SubmittedCommand mark(MarkOperation markOperation) throws AccessibilityException {
        // Runs before anything is submitted, so a failed check throws AccessibilityException and
        // leaves the database untouched.
        getAccessChecker().addPendingFolderAccessCheck(mDataManager.getCurrentFolderId()).executeChecks();
        // Read once here, so the login is fixed into the command even if the active login changes
        // later.
        MailboxProfile profile = getMailboxContext().getProfile();
        CommandCompleteListener listener = new CommandCompleteListener() {
            @Override
            public void onCommandComplete(Command command) {
                DataManager.Callback<DataManager.OnCompleteListener> completeListener = getCmdCompleteListener();
                // With no complete listener set, completion is ignored.
                if (completeListener != null) {
                    completeListener.handle(new DataManager.Call<DataManager.OnCompleteListener>() {
                        @Override
                        public void call(DataManager.OnCompleteListener onCompleteListener) {
                            onCompleteListener.onCompleted();
                        }
                    });
                }
            }
        };
        return mDataManager.submitRequest(new MarkMailsDbCmd(getContext(), profile.getLogin(), markOperation),
                new DefaultDataManagerImpl.OnAuthCommandCompletedWithListener(getAccessCallBackHolder(), profile, mDataManager, listener));
    }

    private class MarkMailsDbCmd extends DbHandlerCommand<MarkOperation, MailMessage, String> {
        /**
         * The login the update is limited to, fixed at construction.
         */
        private final String mAccount;

        MarkMailsDbCmd(Context context, String account, MarkOperation markOperation) {
            super(context, MailMessage.class, markOperation);
            mAccount = account;
        }

        @Override
        public AsyncDbHandler.CommonResponse<MailMessage, String> request(@NonNull Dao<MailMessage, String> dao) throws SQLException {
            MarkOperation markOperation = getParams();
            UpdateBuilder<MailMessage, String> update = dao.updateBuilder();
            Where<MailMessage, String> where = update.where();
            where.and(where.eq("account", new SelectArg(mAccount)),
                    where.or(where.in("_id", selectArgs(Arrays.asList(mIds))), where.in("mail_thread_id", selectArgs(mThreadIds))));
            // Bit index 0 writes is_new and any other index writes is_flagged; for example, index
            // 1 sets is_flagged to the operation's result.
            update.updateColumnValue(markOperation.getBitIndex() == 0 ? "is_new" : "is_flagged",
                    markOperation.getOperationResult());
            // update returns the number of changed rows, which becomes the response's first value.
            return new AsyncDbHandler.CommonResponse<>(update.update(), null);
        }

        private List<SelectArg> selectArgs(List<String> values) {
            List<SelectArg> args = new ArrayList<>();
            for (String value : values) {
                // Each value becomes a SelectArg, so it is bound as a query argument rather than
                // written into the SQL.
                args.add(new SelectArg(value));
            }
            return args;
        }
    }
}
