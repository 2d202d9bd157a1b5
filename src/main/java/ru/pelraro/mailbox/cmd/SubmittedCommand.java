/*
 * Pairs a command with its future so completion listeners can be attached in a chain.
 */
package ru.pelraro.mailbox.cmd;

/**
 * A command handed to the data manager, with the future of its run.
 */
public class SubmittedCommand {
    private final Command<?, ?> mCommand;
    private final CommandFuture<?> mFuture;

    public SubmittedCommand(Command<?, ?> command, CommandFuture<?> future) {
        mCommand = command;
        mFuture = future;
    }

    /**
     * The listener is told on the callback scheduler once the command is done, failed or cancelled.
     */
    public SubmittedCommand addCompleteListener(final CommandCompleteListener listener) {
        // All three outcomes hand over the command, not the outcome, so listeners read getResult
        // and isCancelled, and an error's exception is not passed on. Delivery is posted to the
        // main thread even when the future is already complete.
        mFuture.observe(Schedulers.callbackScheduler(), new CommandFuture.Listener<Object>() {
            @Override
            public void onDone(Object result) {
                listener.onCommandComplete(mCommand);
            }

            @Override
            public void onCancelled() {
                listener.onCommandComplete(mCommand);
            }

            @Override
            public void onError(Exception e) {
                listener.onCommandComplete(mCommand);
            }
        });
        return this;
    }
}
