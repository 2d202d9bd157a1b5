/*
 * Passed to HeaderEventListener.onError; no value carries data, so callers switch on the constant.
 */
package ru.pelraro.mailbox.content;

/**
 * Why a list load told its header callback an error instead of a new count.
 */
public enum HeaderEventError {
    NULL,
    CANCELED,
    NOT_MODIFIED,
    NO_EXECUTED,
    ERROR_FOLDER_NOT_EXIST,
    FOLDER_ACCESS_DENIED,
    IMAP_ACTIVATION_NOT_READY,
    ERROR_RETRY_LIMIT_EXCEEDED,
    ERROR,
    UNDEFINED
}
