/*
 * The constructor adds the given command as the only child. Each time the composite runs a child,
 * the result it returns is also recorded with setResult. getCommand exposes that child so callers
 * can reach it.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.mailbox.cmd.CompositeDbCommand;
import ru.pelraro.mailbox.content.MailboxContext;

/**
 * Runs a command that talks to the server inside a composite; its result is that command's.
 */
public class ServerCommandWrapper<T> extends CompositeDbCommand {

    private final Command<?, T> mCommand;

    public ServerCommandWrapper(Context context, MailboxContext mailboxContext, Command<?, T> command) {
        mCommand = command;
        addCommand(command);
    }

    public Command<?, T> getCommand() {
        return mCommand;
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, CommandParams params) {
        // The child's result is stored as the composite's own and then returned unchanged.
        R result = super.onExecuteCommand(command, params);
        setResult(result);
        return result;
    }
}
