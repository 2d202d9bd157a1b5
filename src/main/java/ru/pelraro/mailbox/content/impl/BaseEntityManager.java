/*
 * Base for entity managers and their loaders. Each manager keeps the shared data manager. Each
 * loader is a chained builder that collects a query id, page limit, request initiator,
 * counter-reset flag and header callback, and load runs the queued access checks before
 * loadInternal. The asynchronous loaders build a local command and a server sync command from one
 * LoadMailsParams and submit them together through the data manager. When the combined command
 * completes they notify the complete listener, report a new-mail count or a HeaderEventError to
 * the header callback, and, unless cancelled, call onSyncCompleted, with subclasses supplying the
 * commands and hooks.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

import ru.pelraro.mailbox.cmd.CheckNewCountCommand;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.cmd.CommandResultsMapCommand;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.LoadMailsParams;
import ru.pelraro.mailbox.cmd.LocalAndSyncCommand;
import ru.pelraro.mailbox.cmd.SingleCompleteListener;
import ru.pelraro.mailbox.cmd.SyncCommand;
import ru.pelraro.mailbox.cmd.database.DbHandlerCommand;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.MailCommandStatus;
import ru.pelraro.mailbox.cmd.server.RequestInitiator;
import ru.pelraro.mailbox.cmd.server.ServerCommandWrapper;
import ru.pelraro.mailbox.cmd.server.ServerSyncCommand;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.HeaderEventError;
import ru.pelraro.mailbox.content.MailListItem;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.NetworkUtils;

@LogConfig(logLevel = Level.D, logTag = "BaseEntityManager")
abstract class BaseEntityManager<T extends MailListItem<?>, ID> implements EntityManager<T, ID> {

    static final int ABSENT_CONTAINER = -1;
    /**
     * Default page size for asynchronous loaders, also used in place of any limit that is zero or
     * negative.
     */
    public static final int LIMIT_FOR_ONE_PAGE = 60;
    private static final Log LOG = Log.getLog(BaseEntityManager.class);
    private final CommonDataManager mDataManager;

    BaseEntityManager(CommonDataManager dataManager) {
        mDataManager = dataManager;
    }

    CommonDataManager getDataManager() {
        return mDataManager;
    }

    /**
     * Loader whose load returns a future of a result list instead of reporting through callbacks.
     */
    static abstract class FromCacheLoader<ID, R, T extends FromCacheLoader<ID, R, ?>>
            extends BaseLoader<ID, CommandFuture<List<R>>, T>
            implements EntityManager.BaseEntityLoader<CommandFuture<List<R>>, T> {
        FromCacheLoader(Context context, CommonDataManager dataManager, ID id) {
            super(context, dataManager, id);
        }
    }

    /**
     * Loads one more page starting at a fixed offset.
     */
    static abstract class GetMoreLoader<ID, T> extends AsyncLoader<ID, T, GetMoreLoader<ID, T>> {

        /**
         * Index of the first item of the requested page, passed unchanged into LoadMailsParams.
         */
        private final int mOffset;

        GetMoreLoader(Context context, CommonDataManager dataManager, ID id, int offset) {
            super(context, dataManager, id);
            mOffset = offset;
        }

        @Override
        protected Void loadInternal() {
            MailboxProfile profile = getMailboxContext().getProfile();
            LoadMailsParams<ID> params = new LoadMailsParams<>(getMailboxContext(), mQueryParam, mOffset, mLimit);
            // The sync command is kept in a variable so the same instance is handed to the
            // completion listener and later to onSyncCompleted.
            SyncCommand<?, ?, ?> syncCmd = createSyncCmd(params, mRequestInitiator);

            // Local and sync commands run as one LocalAndSyncCommand, so a single completion
            // covers both.
            LocalAndSyncCommand cmd = new LocalAndSyncCommand(mManager.getApplicationContext(), getMailboxContext(),
                    createLocalCmd(params), syncCmd);

            mManager.submitRequest(cmd,
                    createAuthCompletedListener(profile, syncCmd, params));
            // Results arrive through the listeners; the Void load result is always null.
            return null;
        }

    }

    /**
     * Reloads the first page at offset 0, and also reports successful local database results
     * through onLocalCmdCompleted.
     */
    static abstract class RefreshLoader<ID, T> extends AsyncLoader<ID, T, RefreshLoader<ID, T>>
            implements EntityManager.EntityLoader<Void, RefreshLoader<ID, T>> {

        RefreshLoader(Context context, CommonDataManager dataManager, ID id) {
            super(context, dataManager, id);
        }

        @Override
        protected Void loadInternal() {
            MailboxProfile profile = getMailboxContext().getProfile();
            // Unlike GetMoreLoader, the params also carry whether the user started the request and
            // whether the new-mail counter should be reset.
            final LoadMailsParams<ID> params = new LoadMailsParams<>(getMailboxContext(), mQueryParam, 0, mLimit, isUserKnown(), mResetNewEmailsCounter);
            // Here the sync command is wrapped in ServerCommandWrapper, and the wrapper, not the
            // raw sync command, is what onSyncCompleted later receives; getResult unwraps it again
            // to find the sync status.
            ServerCommandWrapper syncWrapper = new ServerCommandWrapper<>(getContext(), getMailboxContext(), createSyncCmd(params, mRequestInitiator));
            final CommandResultsMapCommand cmd = new ServerSyncCommand(createLocalCmd(params), syncWrapper);

            LOG.d("getMore, cmd = " + cmd + " context = " + profile);

            mManager.submitRequest(cmd,
                    createAuthCompletedListener(profile, syncWrapper, params),
                    new SingleCompleteListener() {
                        @Override
                        public <T> void onSingleComplete(Command<?, T> command, T result) {
                            // Either the single finished command or the whole refresh may have
                            // been cancelled, and both cases are ignored.
                            if (command.isCancelled() || cmd.isCancelled()) {
                                return;
                            }
                            // Only a database command whose response reports no failure reaches
                            // the hook, so failed or other partial results never reach subclasses.
                            if (command instanceof DbHandlerCommand && result instanceof AsyncDbHandler.CommonResponse
                                    && !((AsyncDbHandler.CommonResponse) result).isFailed()) {
                                onLocalCmdCompleted(params, result);
                            }
                        }
                    });
            return null;
        }

        private boolean isUserKnown() {
            // STANDARD and MANUAL count as user-started; any other initiator, including one never
            // set (null), gives false.
            return getRequestInitiator() == RequestInitiator.STANDARD || getRequestInitiator() == RequestInitiator.MANUAL;
        }

        <V> void onLocalCmdCompleted(LoadMailsParams<ID> params, V result) {
        }
    }

    /**
     * Loader that returns nothing from load and reports its results through listeners and
     * callbacks.
     */
    static abstract class AsyncLoader<ID, T, B extends AsyncLoader<ID, T, ?>> extends BaseLoader<ID, Void, B> {

        public AsyncLoader(Context context, CommonDataManager dataManager, ID id) {
            super(context, dataManager, id);
            // Loaders that never call limit still request a page of 60 items.
            mLimit = LIMIT_FOR_ONE_PAGE;
        }

        @Override
        public B limit(int limit) {
            // Example: limit(0) or limit(-5) stores 60, while limit(20) stores 20.
            return super.limit(limit <= 0 ? LIMIT_FOR_ONE_PAGE : limit);
        }

        DefaultDataManagerImpl.OnAuthCommandCompletedWithListener createAuthCompletedListener(MailboxProfile profile,
                                                                                              final Command<?, ?> syncCmd,
                                                                                              final LoadMailsParams<ID> params) {
            CommandCompleteListener commandListener = new CommandCompleteListener() {
                @Override
                public void onCommandComplete(final Command command) {
                    // Success is judged on the sync part's status, which getResult picks out.
                    final CommandStatus<?> result = getResult(command);
                    // A NOT_MODIFIED status is not counted as success, so it is reported through
                    // onError as NOT_MODIFIED.
                    final boolean success = result instanceof CommandStatus.OK
                            && !(result instanceof CommandStatus.NOT_MODIFIED);
                    DataManager.Callback<DataManager.OnCompleteListener> onCompleteListener = getCmdCompleteListener();
                    // The plain completion listener is told first, whatever the outcome.
                    if (onCompleteListener != null) {
                        onCompleteListener.handle(new DataManager.Call<DataManager.OnCompleteListener>() {
                            @Override
                            public void call(DataManager.OnCompleteListener onCompleteListener) {
                                onCompleteListener.onCompleted();
                            }
                        });
                    }
                    DataManager.Callback<DataManager.HeaderEventListener> callback = getCompleteCallback();
                    // Without a header callback there is nothing more to report.
                    if (callback == null) {
                        return;
                    }
                    if (success) {
                        // A successful status must carry CheckNewCountCommand.Result data, or the
                        // cast throws.
                        final long count = ((CheckNewCountCommand.Result) result.getData()).getNewCount();
                        callback.handle(new DataManager.Call<DataManager.HeaderEventListener>() {
                            @Override
                            public void call(DataManager.HeaderEventListener headerEventListener) {
                                headerEventListener.onSuccess(count);
                            }
                        });
                    } else {
                        final HeaderEventError error = getEntityManagerError(result);
                        // Connectivity is sampled once, when the command completes, and that value
                        // is what the listener receives.
                        final boolean hasInternetConnection = NetworkUtils.isConnected(getContext());
                        callback.handle(new DataManager.Call<DataManager.HeaderEventListener>() {
                            @Override
                            public void call(DataManager.HeaderEventListener headerEventListener) {
                                headerEventListener.onError(error, hasInternetConnection);
                            }
                        });
                    }
                }
            };
            return new DefaultDataManagerImpl.OnAuthCommandCompletedWithListener(
                    getAccessCallBackHolder(), profile, mManager, commandListener) {
                @Override
                public void onCommandComplete(final Command command) {
                    // The base handling runs first; onSyncCompleted follows only for commands that
                    // were not cancelled.
                    super.onCommandComplete(command);
                    LOG.d("getMore onCommandComplete, command.isCancelled() = " + command.isCancelled());
                    if (!command.isCancelled()) {
                        onSyncCompleted(params, syncCmd);
                    }
                }
            };
        }

        private CommandStatus<?> getResult(Command command) {
            // A cancelled command reports a fresh CANCELLED status regardless of its stored
            // result.
            if (command.isCancelled()) {
                return new CommandStatus.CANCELLED<>();
            } else if (command instanceof CommandResultsMapCommand) {
                // For a combined command, the result is the status of the first entry, in the
                // map's iteration order, whose command is a SyncCommand after unwrapping
                // ServerCommandWrapper; when none matches the result is null, which later maps to
                // HeaderEventError.NULL.
                for (Map.Entry<?, ?> entry : ((CommandResultsMapCommand) command).getResults().entrySet()) {
                    Command cmd = (Command) entry.getKey();
                    if (cmd instanceof ServerCommandWrapper) {
                        cmd = ((ServerCommandWrapper) cmd).getCommand();
                    }
                    if (cmd instanceof SyncCommand) {
                        return (CommandStatus) entry.getValue();
                    }
                }
                return null;
            } else {
                // Any other command must hold a CommandStatus result, or the cast throws.
                return (CommandStatus<?>) command.getResult();
            }
        }

        @NonNull
        private HeaderEventError getEntityManagerError(CommandStatus<?> result) {
            HeaderEventError error;
            // Order matters: specific statuses are tested before the generic CommandStatus.ERROR,
            // so any of them that is also an ERROR keeps its own code; unmatched statuses become
            // UNDEFINED.
            if (result == null) {
                error = HeaderEventError.NULL;
            } else if (result instanceof CommandStatus.CANCELLED) {
                error = HeaderEventError.CANCELED;
            } else if (result instanceof CommandStatus.NOT_MODIFIED) {
                error = HeaderEventError.NOT_MODIFIED;
            } else if (result instanceof CommandStatus.NOT_EXECUTED) {
                error = HeaderEventError.NO_EXECUTED;
            } else if (result instanceof MailCommandStatus.ERROR_FOLDER_NOT_EXIST) {
                error = HeaderEventError.ERROR_FOLDER_NOT_EXIST;
            } else if (result instanceof CommandStatus.FOLDER_ACCESS_DENIED) {
                error = HeaderEventError.FOLDER_ACCESS_DENIED;
            } else if (result instanceof MailCommandStatus.IMAP_ACTIVATION_NOT_READY) {
                error = HeaderEventError.IMAP_ACTIVATION_NOT_READY;
            } else if (result instanceof CommandStatus.ERROR_RETRY_LIMIT_EXCEEDED) {
                error = HeaderEventError.ERROR_RETRY_LIMIT_EXCEEDED;
            } else if (result instanceof CommandStatus.ERROR) {
                error = HeaderEventError.ERROR;
            } else {
                error = HeaderEventError.UNDEFINED;
            }
            return error;
        }

        /**
         * Called after a non-cancelled completion with the params and with the sync command or
         * wrapper given to the listener.
         */
        abstract void onSyncCompleted(LoadMailsParams<ID> params, Command<?, ?> command);

        /**
         * Builds the local part of the load from the shared params.
         */
        abstract Command<?, ?> createLocalCmd(LoadMailsParams<ID> params);

        abstract SyncCommand<?, ?, ?> createSyncCmd(LoadMailsParams<ID> params, RequestInitiator initiator);

    }

    public abstract static class BaseLoader<ID, R, T extends BaseLoader<ID, R, ?>> extends ActionBuilderImpl<T>
            implements EntityManager.BaseEntityLoader<R, T> {

        /**
         * Query id passed into every LoadMailsParams the loaders build.
         */
        final ID mQueryParam;
        int mLimit;
        boolean mResetNewEmailsCounter;
        /**
         * Null until requestInitiator is called; RefreshLoader then treats the user as not known.
         */
        RequestInitiator mRequestInitiator;
        DataManager.Callback<DataManager.HeaderEventListener> mCallback;
        /**
         * Same data manager as passed to the base builder, used to submit the load requests.
         */
        CommonDataManager mManager;

        BaseLoader(Context context, CommonDataManager dataManager, ID id) {
            super(context, dataManager);
            mQueryParam = id;
            mManager = dataManager;
        }

        @Override
        public T limit(int limit) {
            mLimit = limit;
            // The unchecked cast relies on each subclass passing its own type as T.
            return (T) this;
        }

        @Override
        public T requestInitiator(RequestInitiator requestInitiator) {
            mRequestInitiator = requestInitiator;
            return (T) this;
        }

        @Override
        public T resetNewEmailsCounter(boolean isResetCounter) {
            mResetNewEmailsCounter = isResetCounter;
            return (T) this;
        }

        @Override
        public RequestInitiator getRequestInitiator() {
            return mRequestInitiator;
        }

        @Override
        public final R load() throws AccessibilityException {
            // Checks run before loadInternal, so a failing check throws AccessibilityException and
            // nothing is loaded or submitted.
            addLoadAccessChecking(getAccessChecker())
                    .executeChecks();
            return loadInternal();
        }

        @Override
        public T withCompleteCallback(DataManager.Callback<DataManager.HeaderEventListener> callback) {
            mCallback = callback;
            return (T) this;
        }

        @Nullable
        protected DataManager.Callback<DataManager.HeaderEventListener> getCompleteCallback() {
            return mCallback;
        }

        /**
         * Hook for subclasses to queue extra checks; by default it adds none and returns the
         * checker unchanged.
         */
        protected PendingAccessChecker addLoadAccessChecking(PendingAccessChecker pendingAccessChecker) {
            return pendingAccessChecker;
        }

        protected abstract R loadInternal() throws AccessibilityException;
    }
}
