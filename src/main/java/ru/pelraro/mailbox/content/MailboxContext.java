/*
 * Gives the profile, and so the login, that a command or request acts for.
 */
package ru.pelraro.mailbox.content;

/**
 * The mailbox a piece of work is done for.
 */
public interface MailboxContext {
    MailboxProfile getProfile();
}
