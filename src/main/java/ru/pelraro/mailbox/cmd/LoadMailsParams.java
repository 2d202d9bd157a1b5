/*
 * Carries a request for a page of mails; the Param annotations name the GET parameter each field
 * is sent as, with the container id going out as "folder".
 */
package ru.pelraro.mailbox.cmd;

import ru.pelraro.mailbox.cmd.server.HttpMethod;
import ru.pelraro.mailbox.cmd.server.Param;
import ru.pelraro.mailbox.cmd.server.ServerRequestParams;
import ru.pelraro.mailbox.content.MailboxContext;

/**
 * A page of a container's mails: from offset, at most limit of them. Sent as such to the server.
 */
public class LoadMailsParams<ID> extends ServerRequestParams {

    @Param(method = HttpMethod.GET, name = "folder")
    private final ID mContainerId;

    @Param(method = HttpMethod.GET, name = "offset")
    private final int mOffset;

    @Param(method = HttpMethod.GET, name = "limit")
    private final int mLimit;

    public LoadMailsParams(MailboxContext mailboxContext, ID containerId, int offset, int limit) {
        super(mailboxContext);
        mContainerId = containerId;
        mOffset = offset;
        // Offset and limit are stored as given, without checks; e.g. offset 40 and limit 20 ask
        // for at most 20 mails after the first 40.
        mLimit = limit;
    }

    /**
     * Whether the user is known and the new mails counter is to be reset are not asked of the
     * server (stub).
     */
    public LoadMailsParams(MailboxContext mailboxContext, ID containerId, int offset, int limit,
                           boolean isUserKnown, boolean resetNewEmailsCounter) {
        this(mailboxContext, containerId, offset, limit);
    }

    public ID getContainerId() {
        return mContainerId;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLimit() {
        return mLimit;
    }
}
