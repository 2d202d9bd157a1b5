/*
 * Queues the local command before the sync command, so the composite runs them in that order on
 * one thread and maps each to its result.
 */
package ru.pelraro.mailbox.cmd;

import android.content.Context;

import ru.pelraro.mailbox.content.MailboxContext;

/**
 * Runs a local command, then a sync command, keeping both results.
 */
public class LocalAndSyncCommand extends CommandResultsMapCommand {

    public LocalAndSyncCommand(Context context, MailboxContext mailboxContext, Command<?, ?> localCommand, SyncCommand<?, ?, ?> syncCommand) {
        addCommand(localCommand);
        addCommand(syncCommand);
    }
}
