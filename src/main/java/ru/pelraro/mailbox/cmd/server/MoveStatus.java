/*
 * Extends CommandStatus directly, not OK, so statusOK is false for it.
 */
package ru.pelraro.mailbox.cmd.server;

/**
 * The status of a move, carrying the key of the target folder.
 */
public class MoveStatus extends CommandStatus<Long> {
    public MoveStatus(long folderKey) {
        super(folderKey);
    }
}
