/*
 * Keeps a queue of commands guarded by the object's lock and drains it in onExecute. Each
 * command's executeNow runs on the composite's thread, so a nested command's own choice of
 * executor is ignored.
 */
package ru.pelraro.mailbox.cmd;

import android.support.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs its commands one after another on its own thread, including those added while it runs. Its
 * result is what {@link #setResult} was last given.
 */
public class CompositeDbCommand extends Command<Object, Object> {
    private final Queue<Command<?, ?>> mCommands = new ArrayDeque<>();

    public CompositeDbCommand() {
        super(null);
    }

    public synchronized void addCommand(Command<?, ?> command) {
        mCommands.add(command);
    }

    public synchronized void removeAllCommands() {
        mCommands.clear();
    }

    public synchronized boolean hasMoreCommands() {
        return !mCommands.isEmpty();
    }

    private synchronized Command<?, ?> nextCommand() {
        return mCommands.poll();
    }

    @Override
    @Nullable
    protected Object onExecute(CommandParams params) {
        Command<?, ?> command;
        // Cancellation is checked between commands only, and a cancel leaves the rest queued;
        // polling one at a time picks up commands added mid-run.
        while (!isCancelled() && (command = nextCommand()) != null) {
            // An exception from a command ends the loop and leaves the later commands queued.
            onExecuteCommand(command, params);
        }
        return getResult();
    }

    @Nullable
    protected <R> R onExecuteCommand(Command<?, R> command, CommandParams params) {
        return command.executeNow(params);
    }

    @Override
    public void setResult(Object result) {
        super.setResult(result);
    }
}
