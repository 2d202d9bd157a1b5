package ru.pelraro.mailbox.content;

/**
 * A mailbox item shown as a row of a mail list.
 */
public interface MailListItem<ID> extends MailItem<ID> {
}
