/*
 * Class annotation kept at runtime, so the annotated command's type and handler class can be read
 * by reflection.
 */
package ru.pelraro.mailbox.cmd.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.HttpURLConnection;

import ru.pelraro.mailbox.content.MailboxContext;

/**
 * How a command's request is authorized: a new handler of the given class adds the account's
 * authorization to the connection before it is sent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Authorization {
    String type();

    Class<? extends Handler> handler();

    interface Handler {
        /**
         * Gets the connection before it is sent and may set headers on it, as MailAuthorization's
         * handler sets a cookie.
         */
        void authorize(HttpURLConnection connection, MailboxContext mailboxContext);
    }
}
