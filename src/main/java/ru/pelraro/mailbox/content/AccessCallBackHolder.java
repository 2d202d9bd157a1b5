package ru.pelraro.mailbox.content;

/**
 * Holds the callbacks told when access to a folder is denied.
 */
public interface AccessCallBackHolder {
}
