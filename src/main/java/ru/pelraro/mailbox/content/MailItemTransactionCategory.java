/*
 * Holds only NO_CATEGORIES, the value for a message with no category.
 */
package ru.pelraro.mailbox.content;

/**
 * The transaction category a message to send is filed under.
 */
public enum MailItemTransactionCategory {
    NO_CATEGORIES
}
