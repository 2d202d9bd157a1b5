package ru.pelraro.mailbox.cmd.database.folders.move;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CompositeDbCommand;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.mailbox.cmd.database.MoveThreadsDbCmd;
import ru.pelraro.mailbox.cmd.database.folders.FolderResultProcessor;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.cache.DoubledObjectCache;
import ru.pelraro.mailbox.content.impl.CommonDataManager;

/**
 * Runs UpdateFolderMoveDbCmd first, then adds one MoveThreadsDbCmd for each source folder it
 * reports.
 */
public class MoveFolderDbCommand extends CompositeDbCommand {

    private final FolderResultProcessor responseHandler;
    private final MailboxContext mailboxContext;
    private final Context context;
    private final long folderId;
    private final DoubledObjectCache originalCache;

    public MoveFolderDbCommand(Context context, MailboxContext mailboxContext, MoveMetaThreadsFactory params) {
        responseHandler = new FolderResultProcessor(context);
        this.mailboxContext = mailboxContext;
        this.context = context;
        folderId = params.getTargetFolderId();
        originalCache = CommonDataManager.from(this.context).getOriginalCache();
        addCommand(new UpdateFolderMoveDbCmd(context, params));
    }

    @Override
    @Nullable
    protected Object onExecute(CommandParams params) {
        try {
            // Cache notifications stay locked for the whole composite run and are released in
            // finally, even if a command throws.
            originalCache.lockNotification();
            return super.onExecute(params);
        } finally {
            originalCache.unLockNotification();
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, CommandParams params) {
        R response = super.onExecuteCommand(command, params);
        if (command instanceof UpdateFolderMoveDbCmd) {
            AsyncDbHandler.CommonResponse<MailBoxFolder, Integer> result = (AsyncDbHandler.CommonResponse<MailBoxFolder, Integer>) response;
            responseHandler.addResponse(result);
            // On failure the queued commands are dropped, and the response is replaced with one
            // that carries only the error.
            if (result.isFailed()) {
                removeAllCommands();
                AsyncDbHandler.CommonResponse<MailBoxFolder, Integer> errorResult = new AsyncDbHandler.CommonResponse<>(result.getError());
                setResult(errorResult);
                return (R) errorResult;
            } else if (result.getObj() instanceof Map) {
                Map<Long, List<String>> threadIds = (Map<Long, List<String>>) result.getObj();
                for (Map.Entry<Long, List<String>> parentIdToThreadIds : threadIds.entrySet()) {
                    MoveThreadsDbCmd.MoveThreadsParams moveThreadParams =
                            new MoveThreadsDbCmd.MoveThreadsParams(mailboxContext.getProfile().getLogin(), parentIdToThreadIds.getValue(), parentIdToThreadIds.getKey(), folderId, false);
                    addCommand(new MoveThreadsDbCmd(context, moveThreadParams));
                }
            }
        } else if (command instanceof MoveThreadsDbCmd) {
            AsyncDbHandler.CommonResponse<MailBoxFolder, Integer> result = (AsyncDbHandler.CommonResponse<MailBoxFolder, Integer>) response;
            responseHandler.addResponse(result);
            // Only the last MoveThreadsDbCmd sets the aggregated result. Earlier ones return their
            // own response.
            if (!hasMoreCommands()) {
                response = (R) new AsyncDbHandler.CommonResponse<>(responseHandler.getResult());
                setResult(response);
            }
        }
        return response;
    }
}
