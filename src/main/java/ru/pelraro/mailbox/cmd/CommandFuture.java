/*
 * The first caller of onDone, onError or onCancelled completes the future. complete records the
 * outcome under the object's lock, runs the observers registered so far outside the lock, then
 * opens the latch that blocks get. observe either queues a listener or, once the future is
 * complete, notifies it straight away. notifyListener reads the outcome under the lock, so each
 * listener hears the single recorded outcome once. map and subclasses chain futures through
 * DIRECT, so a derived future completes on its source's thread.
 */
package ru.pelraro.mailbox.cmd;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The outcome of an executed command: done with a result, failed with an error, or cancelled. It
 * completes once; later outcomes are ignored.
 */
public class CommandFuture<R> {

    public interface Listener<R> {
        void onDone(R result);

        void onCancelled();

        void onError(Exception e);
    }

    /**
     * Runs callbacks on the thread that completes the future.
     */
    protected static final CodeExecutor DIRECT = new CodeExecutor() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };

    /**
     * Released once in complete; get blocks on it until an outcome is recorded.
     */
    private final CountDownLatch mLatch = new CountDownLatch(1);
    /**
     * Wrapped notifications waiting for completion; cleared when they are handed out, so none runs
     * twice.
     */
    private final List<Runnable> mObservers = new ArrayList<>();
    @Nullable
    private final Command<?, ?> mCommand;
    private R mResult;
    private Exception mError;
    private boolean mCancelled;
    /**
     * Set by the first outcome; it blocks later outcomes and decides whether observe queues or
     * notifies.
     */
    private boolean mCompleted;

    public CommandFuture() {
        this(null);
    }

    public CommandFuture(@Nullable Command<?, ?> command) {
        mCommand = command;
    }

    public R get() throws InterruptedException, ExecutionException {
        mLatch.await();
        return outcome();
    }

    public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // A timeout only ends the wait; it does not cancel the future or its command.
        if (!mLatch.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return outcome();
    }

    private synchronized R outcome() throws ExecutionException {
        // Cancellation is checked before the error, the same order notifyListener uses.
        if (mCancelled) {
            throw new CancellationException();
        }
        if (mError != null) {
            throw new ExecutionException(mError);
        }
        return mResult;
    }

    /**
     * A future of the mapped result; a null result stays null, and an exception in the mapper
     * fails it. Cancelling it cancels this one.
     */
    public <T> CommandFuture<T> map(final ResultMapper<R, T> mapper) {
        final CommandFuture<T> mapped = new CommandFuture<T>(mCommand) {
            @Override
            public void cancel() {
                CommandFuture.this.cancel();
            }
        };
        observe(DIRECT, new Listener<R>() {
            @Override
            public void onDone(R result) {
                T value;
                try {
                    // A null result skips the mapper, so mappers are never given null; e.g. a null
                    // list maps to null.
                    value = result == null ? null : mapper.apply(result);
                } catch (RuntimeException e) {
                    mapped.onError(e);
                    return;
                }
                mapped.onDone(value);
            }

            @Override
            public void onCancelled() {
                mapped.onCancelled();
            }

            @Override
            public void onError(Exception e) {
                mapped.onError(e);
            }
        });
        return mapped;
    }

    /**
     * Tells the listener of the outcome on the scheduler, at once if it is already known.
     */
    public CommandFuture<R> observe(final CodeExecutor scheduler, final Listener<? super R> listener) {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                // The scheduler hop is inside the runnable, so with a posting scheduler the
                // listener runs later even when the future is already complete.
                scheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        notifyListener(listener);
                    }
                });
            }
        };
        // Checking mCompleted and adding under the same lock that complete uses means a listener
        // is either in the copy complete takes or sees mCompleted set, never neither.
        synchronized (this) {
            if (!mCompleted) {
                mObservers.add(notify);
                return this;
            }
        }
        // Runs outside the lock, so the listener may touch this future without holding its
        // monitor.
        notify.run();
        return this;
    }

    private void notifyListener(Listener<? super R> listener) {
        R result;
        Exception error;
        boolean cancelled;
        synchronized (this) {
            result = mResult;
            error = mError;
            cancelled = mCancelled;
        }
        if (cancelled) {
            listener.onCancelled();
        } else if (error != null) {
            listener.onError(error);
        } else {
            listener.onDone(result);
        }
    }

    /**
     * Cancels the command and completes this future as cancelled.
     */
    public void cancel() {
        // The command only gets its flag set; if it is already running, its later outcome is
        // dropped because this future completes as cancelled first.
        if (mCommand != null) {
            mCommand.cancel();
        }
        onCancelled();
    }

    public boolean isCancelled() {
        synchronized (this) {
            return mCancelled;
        }
    }

    public void onDone(R result) {
        complete(result, null, false);
    }

    public void onCancelled() {
        complete(null, null, true);
    }

    public void onError(Exception e) {
        complete(null, e, false);
    }

    private void complete(R result, Exception error, boolean cancelled) {
        List<Runnable> observers;
        synchronized (this) {
            // Later calls return here; e.g. the onDone that arrives after cancel.
            if (mCompleted) {
                return;
            }
            mCompleted = true;
            mResult = result;
            mError = error;
            mCancelled = cancelled;
            // A copy lets observers run after the lock is released, so they run without this
            // future's lock held.
            observers = new ArrayList<>(mObservers);
            mObservers.clear();
        }
        // Observers are handed their outcome before get() returns it.
        for (Runnable observer : observers) {
            observer.run();
        }
        mLatch.countDown();
    }
}
