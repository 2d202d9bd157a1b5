/*
 * Each constant carries a factory that turns that action's params into the database command that
 * applies it. The folder-mark action builds an update command, and the folder-move action builds a
 * move command that also takes the mailbox context. Callers get the factory raw and pass their own
 * params in.
 */
package ru.pelraro.mailbox.content;

import android.content.Context;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.database.folders.mark.FolderMarkParams;
import ru.pelraro.mailbox.cmd.database.folders.mark.UpdateFolderMarkDbCmd;
import ru.pelraro.mailbox.cmd.database.folders.move.MoveFolderDbCommand;
import ru.pelraro.mailbox.cmd.database.folders.move.MoveMetaThreadsFactory;

/**
 * The kinds of local change that are later synced with the server; each one's factory makes the
 * database command that applies it.
 */
public enum SyncActionType {
    CHANGE_MAIL_FOLDER_MARK(new SyncActionsFactory<FolderMarkParams>() {
        @Override
        public Command<?, ?> createAddSyncOperationCommand(Context context, MailboxContext mailboxContext, FolderMarkParams params) {
            // The mailbox context is not passed on; the mark params alone drive this command.
            return new UpdateFolderMarkDbCmd(context, params);
        }
    }),
    CHANGE_MAIL_FOLDER_MOVE(new SyncActionsFactory<MoveMetaThreadsFactory>() {
        @Override
        public Command<?, ?> createAddSyncOperationCommand(Context context, MailboxContext mailboxContext, MoveMetaThreadsFactory params) {
            return new MoveFolderDbCommand(context, mailboxContext, params);
        }
    });

    private final SyncActionsFactory<?> mSyncActionsFactory;

    SyncActionType(SyncActionsFactory<?> syncActionsFactory) {
        mSyncActionsFactory = syncActionsFactory;
    }

    /**
     * Raw, as each action takes its own params.
     */
    @SuppressWarnings("rawtypes")
    public SyncActionsFactory getSyncActionsFactory() {
        // Params of the wrong type for this constant fail with a ClassCastException when the
        // factory's method runs, not here.
        return mSyncActionsFactory;
    }

    public interface SyncActionsFactory<P> {
        Command<?, ?> createAddSyncOperationCommand(Context context, MailboxContext mailboxContext, P params);
    }
}
