/*
 * Wraps a Request for ServerCommandWrapper. Params carry the message id as the GET parameter "id"
 * and build their own mailbox context from the account name. The annotations on Request pick the
 * legacy authorization handler and the cgi-bin/readmsg path. Request turns the response body into
 * a MailMessageContent, and any JSON problem is rethrown as a PostExecuteException.
 */
package ru.pelraro.mailbox.cmd;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mailbox.cmd.server.Authorization;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.HttpMethod;
import ru.pelraro.mailbox.cmd.server.MailAuthorization;
import ru.pelraro.mailbox.cmd.server.NetworkCommand;
import ru.pelraro.mailbox.cmd.server.Param;
import ru.pelraro.mailbox.cmd.server.RequestInitiator;
import ru.pelraro.mailbox.cmd.server.ServerCommandBase;
import ru.pelraro.mailbox.cmd.server.ServerCommandWrapper;
import ru.pelraro.mailbox.cmd.server.ServerRequestParams;
import ru.pelraro.mailbox.cmd.server.UrlPath;
import ru.pelraro.mailbox.content.MailMessageContent;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.impl.BaseMailboxContext;

/**
 * Loads a message's content from the server for the params' account; the result is the request's
 * status, OK with the {@link MailMessageContent}. Who asked does not change the request.
 */
public class MessageContentCommand extends ServerCommandWrapper<CommandStatus<MailMessageContent>> {

    public MessageContentCommand(Context context, MailboxContext mailboxContext, Params params, RequestInitiator initiator) {
        // The wrapper gets the caller's mailbox context, while the request runs with the context
        // that Params built from the account.
        super(context, mailboxContext, new Request(context, params));
    }

    public static class Params extends ServerRequestParams {
        @Param(method = HttpMethod.GET, name = "id")
        private final String mMsgId;

        public Params(String msgId, String account) {
            super(new BaseMailboxContext(new MailboxProfile(account)));
            mMsgId = msgId;
        }
    }

    @Authorization(type = "LEGACY_MPOP", handler = MailAuthorization.LegacyMpopHandler.class)
    @UrlPath(pathSegments = {"cgi-bin", "readmsg"})
    static class Request extends ServerCommandBase<Params, MailMessageContent> {

        Request(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected Object onPostExecuteRequest(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
            try {
                // The body must be one JSON object, and from_email, from and date are required.
                // from_email is read even when reply_to is present, because the fallback argument
                // is evaluated first. A missing subject gives null and a missing body gives an
                // empty string.
                JSONObject message = new JSONObject(response.getBody());
                // Replies go to the Reply-To address, else to the sender; a message without a body quotes nothing.
                return new MailMessageContent(message.optString("reply_to", message.getString("from_email")), message.optString("subject", null),
                        message.getString("from"), message.getLong("date"), message.optString("body"));
            } catch (JSONException e) {
                throw new NetworkCommand.PostExecuteException(e);
            }
        }
    }
}
