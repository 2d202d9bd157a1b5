/*
 * Serves meta threads for the active login and edits them. getMetaThreads answers from the
 * in-memory meta-thread cache when it holds anything, and otherwise runs a database load through
 * the arbiter. locateMetaThreads keeps at most one locate command live by cancelling the previous
 * future held in mLocationFuture. Editors wrap a fixed list of meta threads and turn mark, move,
 * remove and spam into add-sync-operation commands; they run the queued access checks before each
 * submit and attach an undo-prepared listener to the result. Login, current folder, context and
 * cache all come from the shared data manager.
 */
package ru.pelraro.mailbox.content.impl;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mailbox.arbiter.ArbiterHolder;
import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.cmd.JustUndoPreparedListener;
import ru.pelraro.mailbox.cmd.LocateMetaThreadsCmd;
import ru.pelraro.mailbox.cmd.MarkOperation;
import ru.pelraro.mailbox.cmd.ReadyFuture;
import ru.pelraro.mailbox.cmd.SubmittedCommand;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.database.DbCommandWrapper;
import ru.pelraro.mailbox.cmd.database.folders.mark.FolderMarkParams;
import ru.pelraro.mailbox.cmd.database.folders.move.MoveMetaThreadsFactory;
import ru.pelraro.mailbox.cmd.database.metathreads.LoadMetaThreadsDbCmd;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.Editor;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MetaThread;
import ru.pelraro.mailbox.content.MetaThreadManager;
import ru.pelraro.mailbox.content.SyncActionType;

public class AppMetaThreadManager implements MetaThreadManager {

    /**
     * Source of the cache, active login, current folder and application context, read on each
     * call, so results follow whatever the data manager reports at that moment.
     */
    private final DefaultDataManagerImpl mDataManager;
    /**
     * Future of the most recent locate request; it is null until locateMetaThreads first runs and
     * is replaced on each call.
     */
    @Nullable
    private CommandFuture<Object> mLocationFuture;

    public AppMetaThreadManager(@NonNull DefaultDataManagerImpl dataManager) {
        mDataManager = dataManager;
    }

    @Override
    @NonNull
    public CommandFuture<List<MetaThread>> getMetaThreads() {
        List<MetaThread> all = mDataManager.getCache().getMetaThreadsCache().getAll();
        final String activeLogin = mDataManager.getActiveLogin();
        final Application appContext = mDataManager.getApplicationContext();
        // A non-empty cache is returned as an already-completed future over a copy, so callers can
        // change the list without touching the cache; an empty cache falls through to the
        // database.
        if (!all.isEmpty()) {
            return new ReadyFuture<List<MetaThread>>(new ArrayList<>(all));
        }
        // Runs the database load for the active login through the application arbiter and returns
        // its future wrapped in DbCommandWrapper.
        return new DbCommandWrapper<>(new LoadMetaThreadsDbCmd(appContext,
                new LoadMetaThreadsDbCmd.Params(activeLogin))
                .execute(ArbiterHolder.getArbiter(appContext)));
    }

    @Override
    @NonNull
    public List<MetaThread> getMetaThreadsFromCache() {
        // Unlike getMetaThreads, no copy is made and an empty cache does not trigger a database
        // load.
        return mDataManager.getCache().getMetaThreadsCache().getAll();
    }

    @Nullable
    @Override
    public MetaThread getMetaThreadFromCache(@NonNull String login, long threadId) {
        // Cache lookup keyed by thread id and login; null when the cache has no entry, and nothing
        // is loaded from the database.
        return mDataManager.getCache().getMetaThreadsCache().get(threadId, login);
    }

    @NonNull
    @Override
    public <T extends MailItem<?>> CommandFuture<Object> locateMetaThreads(@NonNull List<T> items) {
        // Cancelling the previous request first means that, when calls overlap, only the latest
        // list of items keeps being located; earlier callers still hold the cancelled future.
        if (mLocationFuture != null) {
            mLocationFuture.cancel();
        }
        // The command is bound to the active login and the current folder as they are at call
        // time.
        mLocationFuture = new LocateMetaThreadsCmd<>(mDataManager.getApplicationContext(),
                mDataManager.getActiveLogin(), mDataManager.getCurrentFolderId(), items).execute(ArbiterHolder.getArbiter(mDataManager.getApplicationContext()));
        return mLocationFuture;
    }

    @Override
    @NonNull
    public Editor<? extends Editor<?>> edit(@NonNull MetaThread metaThread) {
        // A single thread is wrapped in a one-element list so both edit overloads share the same
        // editor.
        return new MetaThreadEditor(Collections.singletonList(metaThread));
    }

    @Override
    @NonNull
    public Editor<? extends Editor<?>> edit(@NonNull List<MetaThread> metaThreads) {
        return new MetaThreadEditor(metaThreads);
    }

    @Override
    public String[] getContentTypes() {
        return new String[]{
                "vnd.android.cursor.dir/vnd.com.my.mailbox.content.meta_threads",
                "vnd.android.cursor.item/vnd.com.my.mailbox.content.meta_threads"
        };
    }

    /**
     * Applies every action to the whole list given at construction; as an inner class it reads the
     * outer manager's data manager.
     */
    private class MetaThreadEditor extends BaseEditor<MetaThreadEditor> {
        private final List<MetaThread> mMetaThreads;

        public MetaThreadEditor(@NonNull List<MetaThread> metaThreads) {
            super(mDataManager.getApplicationContext(), mDataManager);
            mMetaThreads = metaThreads;
        }

        @Override
        public SubmittedCommand mark(MarkOperation markOperation) throws AccessibilityException {
            // A mark becomes a CHANGE_MAIL_FOLDER_MARK sync operation whose parameters carry all
            // the meta threads and the operation.
            return submit(SyncActionType.CHANGE_MAIL_FOLDER_MARK.getSyncActionsFactory()
                            .createAddSyncOperationCommand(
                                    mDataManager.getApplicationContext(),
                                    getMailboxContext(),
                                    FolderMarkParams.create(mMetaThreads, markOperation)),
                    MetaThread.class);
        }

        @Override
        public SubmittedCommand move(long folder) throws AccessibilityException {
            // A destination that MailBoxFolder.isTrash accepts is routed through remove, so it
            // gets remove's folder access checks and its fixed destination 500002L rather than the
            // folder passed in.
            if (MailBoxFolder.isTrash(folder)) {
                return remove();
            } else {
                return submit(createMoveCommand(folder), MetaThread.class);
            }
        }

        @Override
        public SubmittedCommand remove() throws AccessibilityException {
            // Both the current folder and folder 500002L are queued for checking; submit runs the
            // checks before anything is sent, so an AccessibilityException leaves the threads
            // untouched.
            getAccessChecker()
                    .addPendingFolderAccessCheck(mDataManager.getCurrentFolderId())
                    .addPendingFolderAccessCheck(500002L);
            return submit(createMoveCommand(500002L), MetaThread.class);
        }

        @Override
        public SubmittedCommand spam() throws AccessibilityException {
            // Moves to folder 950L with no extra folder checks queued.
            return submit(createMoveCommand(950L), MetaThread.class);
        }

        @Override
        public SubmittedCommand unspam() throws AccessibilityException {
            // Not available for meta threads; this always throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public MetaThreadEditor unsubscribe() throws AccessibilityException {
            throw new UnsupportedOperationException();
        }

        /**
         * Shared by move, remove and spam: a CHANGE_MAIL_FOLDER_MOVE sync operation built from all
         * the meta threads and the destination.
         */
        private Command createMoveCommand(long destinationFolder) {
            return SyncActionType.CHANGE_MAIL_FOLDER_MOVE.getSyncActionsFactory()
                    .createAddSyncOperationCommand(
                            mDataManager.getApplicationContext(),
                            getMailboxContext(),
                            MoveMetaThreadsFactory.create(mMetaThreads, destinationFolder));
        }

        @Override
        <V> SubmittedCommand submit(Command<?, ?> command, Class<V> resultType) throws AccessibilityException {
            // Every editor action comes through here, so undo waiting is passed as false for each
            // of them.
            return submit(command, resultType, false);
        }

        <V> SubmittedCommand submit(Command<?, ?> command, Class<V> resultType, boolean waitUndo) throws AccessibilityException {
            // Access checks queued by remove or by the caller run first; a failing check throws
            // before any command reaches the submitter.
            getAccessChecker().executeChecks();
            // Throws a RuntimeException when no submitter was set with withRequestSubmitter.
            SubmittedCommand submittedCommand = super.submit(command, resultType);
            // The listener gets the profile's login, the wait flag and whether the editor was told
            // it is in a search-folder context.
            submittedCommand.addCompleteListener(
                    new JustUndoPreparedListener(mDataManager, getMailboxContext().getProfile().getLogin(), waitUndo, isSearchFolderContext()));
            return submittedCommand;
        }
    }
}
