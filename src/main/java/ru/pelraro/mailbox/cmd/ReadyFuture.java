/*
 * Completes in its constructor, so get never blocks and observers are notified at once.
 */
package ru.pelraro.mailbox.cmd;

/**
 * A future that is done with its result from the start.
 */
public class ReadyFuture<R> extends CommandFuture<R> {
    public ReadyFuture(R result) {
        onDone(result);
    }
}
