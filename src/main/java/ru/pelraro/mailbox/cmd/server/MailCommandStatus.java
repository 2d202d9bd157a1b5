/*
 * Both statuses extend ERROR, so statusOK is false for them and they count as errors.
 */
package ru.pelraro.mailbox.cmd.server;

/**
 * Statuses that only the mail server gives.
 */
public final class MailCommandStatus {
    private MailCommandStatus() {
    }

    public static class ERROR_FOLDER_NOT_EXIST<T> extends CommandStatus.ERROR<T> {
    }

    public static class IMAP_ACTIVATION_NOT_READY<T> extends CommandStatus.ERROR<T> {
    }
}
