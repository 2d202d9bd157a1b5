/*
 * Base for server move requests whose params carry the mailbox context and the uids; getIds joins
 * the uids with commas, so uids a, b, c go as "a,b,c" and no uids as an empty string.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

import ru.pelraro.mailbox.cmd.MoveMessageResult;
import ru.pelraro.mailbox.content.MailboxContext;

/**
 * Moves messages of a mailbox on the server; the uids go as "ids", joined by commas.
 */
public abstract class BaseMoveMessageRequest extends ServerCommandBase<BaseMoveMessageRequest.Params, MoveMessageResult> {

    public BaseMoveMessageRequest(Context context, Params params) {
        super(context, params);
    }

    public static class Params extends ServerRequestParams {

        @Param(method = HttpMethod.POST, name = "ids", useGetter = true)
        private final String[] mUids;

        public Params(MailboxContext context, String... uids) {
            super(context);
            mUids = uids;
        }

        public String getIds() {
            return TextUtils.join(",", mUids);
        }

        @Override
        public boolean equals(Object o) {
            // Uids are compared by content and order, not by array identity; && short-circuits, so
            // the cast runs only after super.equals has returned true.
            return super.equals(o) && Arrays.equals(mUids, ((Params) o).mUids);
        }

        @Override
        public int hashCode() {
            // Matches equals: the same uids in the same order give the same hash.
            return 31 * super.hashCode() + Arrays.hashCode(mUids);
        }
    }
}
