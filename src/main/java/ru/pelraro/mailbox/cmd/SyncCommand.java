/*
 * Runs a new server command inline through executeNow on the sync command's thread, then lets
 * onSynced turn the data into the OK payload.
 */
package ru.pelraro.mailbox.cmd;

import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.NetworkCommand;

/**
 * Brings local data in line with the server: runs its server request and, when that is OK, hands
 * the answer to onSynced. Its status is OK with what onSynced gives, or the request's own status.
 */
public abstract class SyncCommand<P, T, R> extends Command<P, CommandStatus<?>> {

    public SyncCommand(P params) {
        super(params);
    }

    @Override
    protected CommandStatus<?> onExecute(CommandParams params) {
        Command<?, CommandStatus<T>> serverCommand = createServerCommand();
        CommandStatus<T> status = serverCommand.executeNow(params);
        // Any status that is not OK, null included, is returned unchanged and onSynced is skipped.
        if (!(status instanceof CommandStatus.OK)) {
            return status;
        }
        // An exception from onSynced propagates and fails the run.
        return new CommandStatus.OK<>(onSynced(status.getData()));
    }

    protected abstract NetworkCommand<?, T> createServerCommand();

    protected abstract R onSynced(T data);
}
