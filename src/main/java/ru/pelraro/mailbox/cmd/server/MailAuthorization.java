/*
 * Holds the request handler named by the LEGACY_MPOP authorization of the server commands.
 */
package ru.pelraro.mailbox.cmd.server;

import java.net.HttpURLConnection;

import ru.pelraro.mailbox.content.MailboxContext;

/**
 * Stand-in, not rebuilt: sign-in is not part of this app. The handler passes the account's login
 * as the cookie "Mpop", which is how the stub server (stubs/StubServer.java) knows the account.
 */
public class MailAuthorization {

    public static class LegacyMpopHandler implements Authorization.Handler {
        @Override
        public void authorize(HttpURLConnection connection, MailboxContext mailboxContext) {
            // setRequestProperty replaces any Cookie header set before, so the connection carries
            // only this cookie.
            connection.setRequestProperty("Cookie", "Mpop=" + mailboxContext.getProfile().getLogin());
        }
    }
}
