/*
 * Keeps a command's params, its latest result and its cancel flag. The result and flag are
 * volatile so the running thread and later readers agree. execute wraps a run in a CommandFuture
 * on the executor that selectCodeExecutor picks. executeNow runs the command inline, which lets
 * composites and sync commands nest commands on their own thread. Cancelling only sets the flag,
 * which is read before and after onExecute.
 */
package ru.pelraro.mailbox.cmd;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A unit of work with its params and, once run, its result. {@link #execute(CommandParams)} runs
 * {@link #onExecute(CommandParams)} on the executor that {@link #selectCodeExecutor(CommandParams)}
 * picks.
 */
public abstract class Command<P, R> {
    private final P mParams;
    private volatile R mResult;
    private volatile boolean mCancelled;

    public Command(P params) {
        mParams = params;
    }

    public P getParams() {
        return mParams;
    }

    @Nullable
    public R getResult() {
        return mResult;
    }

    protected void setResult(R result) {
        mResult = result;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void cancel() {
        mCancelled = true;
    }

    @Nullable
    protected abstract R onExecute(CommandParams params);

    @NonNull
    protected CodeExecutor selectCodeExecutor(CommandParams params) {
        return params.getSingleCommandExecutor("DEFAULT");
    }

    /**
     * Runs the command on the calling thread and keeps its result.
     */
    R executeNow(CommandParams params) {
        R result = onExecute(params);
        setResult(result);
        return result;
    }

    public CommandFuture<R> execute(final CommandParams params) {
        final CommandFuture<R> future = new CommandFuture<>(this);
        selectCodeExecutor(params).execute(new Runnable() {
            @Override
            public void run() {
                // A command cancelled while still queued never runs onExecute.
                if (isCancelled()) {
                    future.onCancelled();
                    return;
                }
                try {
                    R result = executeNow(params);
                    // A cancel during the run keeps the result on the command but reports the
                    // future as cancelled.
                    if (isCancelled()) {
                        future.onCancelled();
                    } else {
                        future.onDone(result);
                    }
                } catch (RuntimeException e) {
                    // Only runtime exceptions fail the future; onExecute declares no checked ones.
                    future.onError(e);
                }
            }
        });
        return future;
    }
}
