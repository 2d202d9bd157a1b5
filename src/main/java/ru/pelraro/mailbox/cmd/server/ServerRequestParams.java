/*
 * The base of all request params. ServerCommandBase reads the Param fields from the subclass and
 * hands the mailbox context to the authorization handler.
 */
package ru.pelraro.mailbox.cmd.server;

import java.util.Objects;

import ru.pelraro.mailbox.content.MailboxContext;

/**
 * The params of a server request: its {@link Param} fields, and the mailbox it is made for (null
 * for requests of no account).
 */
public class ServerRequestParams {
    private final MailboxContext mMailboxContext;

    public ServerRequestParams(MailboxContext mailboxContext) {
        mMailboxContext = mailboxContext;
    }

    public MailboxContext getMailboxContext() {
        return mMailboxContext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares classes, not instanceof, so params of different subclasses never match, even
        // with the same mailbox.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only the mailbox is compared. E.g. two RbParams.Default objects, both with a null
        // mailbox, are equal whatever their slots.
        return Objects.equals(mMailboxContext, ((ServerRequestParams) o).mMailboxContext);
    }

    @Override
    public int hashCode() {
        // Agrees with equals; a null mailbox hashes to 0.
        return Objects.hashCode(mMailboxContext);
    }
}
