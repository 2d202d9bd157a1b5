package ru.pelraro.mailbox.content;

/**
 * A stored item of a mailbox.
 */
public interface MailItem<ID> extends Identifier<ID> {
}
