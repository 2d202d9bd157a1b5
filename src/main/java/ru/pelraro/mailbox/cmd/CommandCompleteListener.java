/*
 * Callback for a submitted command reaching any final outcome.
 */
package ru.pelraro.mailbox.cmd;

public interface CommandCompleteListener {
    void onCommandComplete(Command command);
}
