package ru.pelraro.mailbox.cmd;

/**
 * Told of each command of a composite as it completes.
 */
public interface SingleCompleteListener {
    <T> void onSingleComplete(Command<?, T> command, T result);
}
