/*
 * Builds the request that moves the given message uids to another folder through the
 * cgi-bin/movemsg path under legacy MPOP authorization. Params holds the target folder id, sent as
 * a GET parameter with fixed ajax flags, and only when that id is -1 also supplies the remove and
 * confirm POST values through its getters. After the request, onPostExecuteRequest hands the
 * response to createResult, which returns an empty MoveMessageResult without reading it. The
 * delegate from createDelegate builds a MoveStatus for a folder key.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import ru.pelraro.mailbox.cmd.MoveMessageResult;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logTag = "MoveMessage", logLevel = Level.I)
@Authorization(type = "LEGACY_MPOP", handler = MailAuthorization.LegacyMpopHandler.class)
@UrlPath(pathSegments = {"cgi-bin", "movemsg"})
public class MoveMessage extends BaseMoveMessageRequest {

    private static final Log logger = Log.getLog(MoveMessage.class);

    public MoveMessage(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected NetworkCommand.Delegate getCustomDelegate() {
        // Each call builds a new anonymous delegate through createDelegate, so no delegate
        // instance is kept or shared between calls.
        return createDelegate();
    }

    @Override
    protected Object onPostExecuteRequest(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
        // The response goes only to createResult; a subclass can override that method to read it,
        // while here the result is always an empty MoveMessageResult.
        return createResult(response);
    }

    protected MoveMessageResult createResult(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
        return new MoveMessageResult();
    }



    @Override
    protected ResponseProcessor getResponseProcessor(NetworkCommand.Response response, Authorization.Handler handler, NetworkCommand.Delegate delegate) {
        // The anonymous subclass overrides nothing, so processing is plain ResponseProcessor
        // behaviour with this response and delegate; the authorization handler argument is not
        // used.
        return new ResponseProcessor(response, delegate) {
        };
    }

    protected MoveDelegate createDelegate() {
        return new MoveDelegate() {
            // Each call wraps the given folder key in a new MoveStatus.
            protected CommandStatus<?> createStatus(final long folderKey) {
                return new MoveStatus(folderKey);
            }
        };
    }

    private abstract class MoveDelegate extends ServerCommandBase<MoveMessage.Params, MoveMessageResult>.ServerDelegate {
        abstract CommandStatus<?> createStatus(long folderKey);
    }

    public static class Params extends BaseMoveMessageRequest.Params {

        /**
         * The remove and confirm values are read through getRemove and getConfirm, so they are
         * non-null only when the target folder id is -1.
         */
        @Param(method = HttpMethod.POST, name = "remove", useGetter = true)
        private static final String remove = "1";

        @Param(method = HttpMethod.POST, name = "confirm", useGetter = true)
        private static final String confirm = "on";

        @Param(method = HttpMethod.GET, name = "ajaxmode")
        private static final String AJAX_MODE = String.valueOf(1);

        @Param(method = HttpMethod.GET, name = "ajax_call")
        private static final String AJAX_CALL = String.valueOf(1);

        @Param(method = HttpMethod.GET, name = "noredir")
        private static final String NO_REDIR = String.valueOf(1);

        @Param(method = HttpMethod.GET, name = "folder")
        final long mFolderIdTo;

        public Params(MailboxContext context,long folderIdTo, String... uids) {
            super(context,uids);
            mFolderIdTo = folderIdTo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            if (!super.equals(o)) {
                return false;
            }

            Params params = (Params)o;

            return mFolderIdTo == params.mFolderIdTo;

        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            // Folds the 64-bit id into 32 bits the way Long.hashCode does; for -1 both halves are
            // all ones, the XOR gives 0, and the result is just 31 times the superclass hash.
            result = 31 * result + (int)(mFolderIdTo ^ (mFolderIdTo >>> 32));
            return result;
        }

        public String getRemove() {
            // Example: new Params(ctx, -1, uids) gives "1" here and "on" from getConfirm; a target
            // such as 5 gives null from both.
            return mFolderIdTo == -1 ? remove : null;
        }

        public String getConfirm() {
            return mFolderIdTo == -1 ? confirm : null;
        }

        public long getFolderIdTo() {
            return mFolderIdTo;
        }

        @Override
        public String toString() {
            // Only the target folder id is printed; the uids passed to the superclass do not
            // appear.
            return "mFolderIdTo = " + mFolderIdTo;
        }
    }
}
