/*
 * Holds an immutable login, the value that mailbox contexts hand to database queries and server
 * requests to pick the account.
 */
package ru.pelraro.mailbox.content;

/**
 * A signed-in account, known by its login.
 */
public class MailboxProfile {
    private final String mLogin;

    public MailboxProfile(String login) {
        mLogin = login;
    }

    /**
     * The password is not kept: sign-in is not rebuilt, the account's login is all requests use.
     */
    public MailboxProfile(String login, String password) {
        this(login);
    }

    public String getLogin() {
        return mLogin;
    }
}
