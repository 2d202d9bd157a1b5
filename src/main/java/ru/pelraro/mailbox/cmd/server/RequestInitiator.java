/*
 * A plain two-value tag with no data or behaviour of its own.
 */
package ru.pelraro.mailbox.cmd.server;

/**
 * Who asked for a request: the app on its own (STANDARD) or the user (MANUAL).
 */
public enum RequestInitiator {
    STANDARD,
    MANUAL
}
