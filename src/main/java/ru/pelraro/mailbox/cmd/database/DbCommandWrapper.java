/*
 * Adapts a future of a CommonResponse into a future of its list. It observes the source through
 * DIRECT, so this future completes on the same thread as the source.
 */
package ru.pelraro.mailbox.cmd.database;

import java.util.List;

import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.content.AsyncDbHandler;

/**
 * The future of a database command's rows: done with the response's list, failed with its error.
 * Cancelling it cancels the command.
 */
public class DbCommandWrapper<T> extends CommandFuture<List<T>> {

    private final CommandFuture<? extends AsyncDbHandler.CommonResponse<T, ?>> mFuture;

    public DbCommandWrapper(CommandFuture<? extends AsyncDbHandler.CommonResponse<T, ?>> future) {
        mFuture = future;
        future.observe(DIRECT, new Listener<AsyncDbHandler.CommonResponse<T, ?>>() {
            @Override
            public void onDone(AsyncDbHandler.CommonResponse<T, ?> response) {
                // A response marked failed becomes an error outcome even though the source future
                // itself completed normally.
                if (response.isFailed()) {
                    DbCommandWrapper.this.onError(response.getError());
                } else {
                    DbCommandWrapper.this.onDone(response.getList());
                }
            }

            @Override
            public void onCancelled() {
                DbCommandWrapper.this.onCancelled();
            }

            @Override
            public void onError(Exception e) {
                DbCommandWrapper.this.onError(e);
            }
        });
    }

    @Override
    public void cancel() {
        // Cancels the source, which sets its command's flag if it has one and then completes this
        // wrapper as cancelled through the listener above.
        mFuture.cancel();
    }
}
