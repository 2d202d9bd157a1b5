package ru.pelraro.mailbox.cmd;

/**
 * The result of a server move: the move itself is all it tells.
 */
public class MoveMessageResult {
}
