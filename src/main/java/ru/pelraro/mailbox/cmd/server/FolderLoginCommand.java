/*
 * Sends a folder id and password and reads the answer's "opened" flag; when it is true, clears the
 * folder's access_restricted column for the account's login directly in the writable database
 * before returning the flag as the result.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mailbox.content.MailDatabaseHelper;
import ru.pelraro.mailbox.content.MailboxContext;

/**
 * Opens a password-protected folder with its password on the server (stub), which answers
 * {"opened": true|false}. Once opened, the stored folder is no longer access restricted.
 */
@Authorization(type = "LEGACY_MPOP", handler = MailAuthorization.LegacyMpopHandler.class)
@UrlPath(pathSegments = {"cgi-bin", "folderlogin"})
public class FolderLoginCommand extends ServerCommandBase<FolderLoginCommand.Params, Boolean> {

    public FolderLoginCommand(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Object onPostExecuteRequest(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
        try {
            // getBoolean throws JSONException when "opened" is missing or is neither a boolean nor
            // a boolean string, and a body that is not a JSON object throws too; both end in
            // PostExecuteException.
            boolean opened = new JSONObject(response.getBody()).getBoolean("opened");
            if (opened) {
                // Login and folder id are bound as SQL arguments; a false answer leaves the row as
                // it was.
                MailDatabaseHelper.from(getContext()).getWritableDatabase().execSQL(
                        "UPDATE folder SET access_restricted = 0 WHERE account = ? AND _id = ?",
                        new Object[]{getParams().getMailboxContext().getProfile().getLogin(), getParams().mFolderId});
            }
            return opened;
        } catch (JSONException e) {
            throw new NetworkCommand.PostExecuteException(e);
        }
    }

    public static class Params extends ServerRequestParams {
        @Param(method = HttpMethod.POST, name = "folder")
        private final long mFolderId;
        @Param(method = HttpMethod.POST, name = "password")
        private final String mPassword;

        public Params(MailboxContext mailboxContext, long folderId, String password) {
            super(mailboxContext);
            mFolderId = folderId;
            mPassword = password;
        }
    }
}
