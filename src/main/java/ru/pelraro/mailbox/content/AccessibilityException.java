/*
 * A checked exception, so callers of access and getDataManagerOrThrow must handle a denied folder.
 */
package ru.pelraro.mailbox.content;

/**
 * Thrown before an action or a load starts when a folder it touches may not be accessed.
 */
public class AccessibilityException extends Exception {
    public AccessibilityException(String message) {
        super(message);
    }
}
