/*
 * Abstracts where code runs, so commands and callbacks can choose their thread.
 */
package ru.pelraro.mailbox.cmd;

/**
 * Where a command's code or a future's callback runs.
 */
public interface CodeExecutor {
    void execute(Runnable runnable);
}
