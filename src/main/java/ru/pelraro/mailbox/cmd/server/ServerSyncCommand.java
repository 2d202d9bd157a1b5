/*
 * Builds the composite from its two commands in the order they are added. The server command goes
 * in through its wrapper, so its result is the wrapper's.
 */
package ru.pelraro.mailbox.cmd.server;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandResultsMapCommand;

/**
 * Runs a local command, then a wrapped sync command, keeping both results.
 */
public class ServerSyncCommand extends CommandResultsMapCommand {

    public ServerSyncCommand(Command<?, ?> localCommand, ServerCommandWrapper<?> syncCommand) {
        addCommand(localCommand);
        addCommand(syncCommand);
    }
}
