/*
 * Asks for one filter by id, which goes in the query string, and turns the answer's "filter"
 * object into a Filter, or into a null result.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mailbox.content.Filter;
import ru.pelraro.mailbox.content.MailboxContext;

/**
 * Asks the server (stub) for a filter of the account: {"filter": {"id", "from", "folder"}}, or {}
 * when it has none of that id (a null filter).
 */
@Authorization(type = "LEGACY_MPOP", handler = MailAuthorization.LegacyMpopHandler.class)
@UrlPath(pathSegments = {"cgi-bin", "filter"})
public class GetFilterCommand extends ServerCommandBase<GetFilterCommand.Params, Filter> {

    public GetFilterCommand(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Object onPostExecuteRequest(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
        try {
            // optJSONObject gives null when "filter" is absent or not an object, so such an answer
            // yields null instead of an error.
            JSONObject filter = new JSONObject(response.getBody()).optJSONObject("filter");
            // Once the object is there, a missing id, from or folder throws JSONException, which
            // becomes a PostExecuteException.
            return filter == null ? null : new Filter(filter.getString("id"), filter.getString("from"), filter.getLong("folder"));
        } catch (JSONException e) {
            throw new NetworkCommand.PostExecuteException(e);
        }
    }

    public static class Params extends ServerRequestParams {
        @Param(method = HttpMethod.GET, name = "id")
        private final String mId;

        public Params(MailboxContext mailboxContext, String id) {
            super(mailboxContext);
            mId = id;
        }
    }
}
