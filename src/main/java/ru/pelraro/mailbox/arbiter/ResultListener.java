/*
 * Subclasses implement only the result callback, so a cancelled or failed command simply never
 * calls them.
 */
package ru.pelraro.mailbox.arbiter;

import ru.pelraro.mailbox.cmd.CommandFuture;

/**
 * A listener that only wants the result; cancellation and errors are ignored.
 */
public abstract class ResultListener<R> implements CommandFuture.Listener<R> {
    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Exception e) {
    }
}
