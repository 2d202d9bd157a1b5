/*
 * Subclasses supply the cache and the active login. This base runs every command by executing it
 * at once on the application's arbiter and wrapping the request together with what execution
 * returns. The overloads add complete listeners in call order, and getFilter turns a command
 * result into a success or error call on the caller's listener.
 */
package ru.pelraro.mailbox.content.impl;

import android.app.Application;
import android.content.Context;

import ru.pelraro.mailbox.arbiter.ArbiterHolder;
import java.util.Map;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.CommandResultsMapCommand;
import ru.pelraro.mailbox.cmd.SingleCompleteListener;
import ru.pelraro.mailbox.cmd.SubmittedCommand;
import ru.pelraro.mailbox.cmd.UndoPreparedListener;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.GetFilterCommand;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.EditorCommandSubmitter;
import ru.pelraro.mailbox.content.Filter;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.cache.DoubledObjectCache;
import ru.pelraro.utils.Locator;

/**
 * The app's data manager, made once by the application and reached through its locator. It runs
 * the commands submitted to it through the arbiter and keeps the undo info of the changes made.
 */
public abstract class CommonDataManager implements DataManager, EditorCommandSubmitter, UndoPreparedListener {

    private final Application mApplicationContext;

    CommonDataManager(Application applicationContext) {
        mApplicationContext = applicationContext;
    }

    public static CommonDataManager from(Context context) {
        // Finds the instance registered under CommonDataManager in the context's locator.
        return Locator.from(context).locate(CommonDataManager.class);
    }

    public Application getApplicationContext() {
        return mApplicationContext;
    }

    public abstract DoubledObjectCache getOriginalCache();

    public abstract String getActiveLogin();

    @Override
    public <T> SubmittedCommand submitRequest(Command<?, ?> request, Class<T> tClass) {
        // Execution starts here, before any listener is added by the overloads below.
        return new SubmittedCommand(request, request.execute(ArbiterHolder.getArbiter(mApplicationContext)));
    }

    public SubmittedCommand submitRequest(Command<?, ?> request, CommandCompleteListener listener) {
        // Works like the class-taking form with Object, plus one complete listener added after
        // execution has begun.
        return submitRequest(request, Object.class).addCompleteListener(listener);
    }

    /**
     * Once the composite has run, the single listener is told each of its commands with its
     * result, before the complete listener is told.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SubmittedCommand submitRequest(final CommandResultsMapCommand request, CommandCompleteListener listener,
                                          final SingleCompleteListener singleListener) {
        return submitRequest(request, Object.class).addCompleteListener(new CommandCompleteListener() {
            @Override
            public void onCommandComplete(Command command) {
                // Makes one call per entry of the composite's result map, in that map's iteration
                // order. An empty map makes no calls, and the complete listener is still told
                // after.
                for (Map.Entry<Command<?, ?>, Object> result : request.getResults().entrySet()) {
                    singleListener.onSingleComplete((Command) result.getKey(), result.getValue());
                }
            }
        }).addCompleteListener(listener);
    }

    @Override
    public void getFilter(String id, String account, final Callback<GetFilterListener> callback) {
        // Fetches the filter for the given account, not for the active login.
        GetFilterCommand.Params params = new GetFilterCommand.Params(new BaseMailboxContext(new MailboxProfile(account)), id);
        submitRequest(new GetFilterCommand(mApplicationContext, params), new CommandCompleteListener() {
            @Override
            public void onCommandComplete(Command command) {
                final Object result = command.getResult();
                callback.handle(new Call<GetFilterListener>() {
                    @Override
                    public void call(GetFilterListener listener) {
                        // Only an OK status counts as success; any other status, or a null result,
                        // leads to onError. The data of an OK status must be a Filter, or the cast
                        // throws.
                        if (result instanceof CommandStatus.OK) {
                            listener.onSuccess((Filter) ((CommandStatus<?>) result).getData());
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        });
    }
}
