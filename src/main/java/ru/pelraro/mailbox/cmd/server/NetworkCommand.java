/*
 * Base for server commands whose result is a CommandStatus: statusOK tells success by type, and
 * the nested Delegate, Response and PostExecuteException carry answers and parse failures on their
 * way to a status.
 */
package ru.pelraro.mailbox.cmd.server;

import ru.pelraro.mailbox.cmd.Command;

/**
 * A command answered by a server: its result is the status its answer was turned into, carrying
 * data of type R.
 */
public abstract class NetworkCommand<P, R> extends Command<P, CommandStatus<R>> {

    public NetworkCommand(P params) {
        super(params);
    }

    public static boolean statusOK(Object status) {
        // True for OK and its subclasses such as NOT_MODIFIED; false for null, any other status
        // and objects that are not statuses.
        return status instanceof CommandStatus.OK;
    }

    /**
     * Makes the status of an answered request.
     */
    public interface Delegate {
        CommandStatus<?> onResponseOk(Response response);
    }

    /**
     * A server's answer: its HTTP code and, for HTTP 200, its body.
     */
    public static class Response {
        private final int mCode;
        private final String mBody;

        public Response(int code, String body) {
            mCode = code;
            mBody = body;
        }

        public int getCode() {
            return mCode;
        }

        public String getBody() {
            return mBody;
        }
    }

    /**
     * An answer that can't be read: the command's status is an ERROR.
     */
    public static class PostExecuteException extends Exception {
        public PostExecuteException(Throwable cause) {
            super(cause);
        }
    }
}
