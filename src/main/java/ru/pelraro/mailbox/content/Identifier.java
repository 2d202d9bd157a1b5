/*
 * MailMessage, through MailListItem, uses a String id.
 */
package ru.pelraro.mailbox.content;

/**
 * An item known by its id; the content merger matches stored and loaded items by it.
 */
public interface Identifier<ID> {
    ID getId();
}
