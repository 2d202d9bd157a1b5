/*
 * Holds one answer and the delegate that reads it. process is called once the request has its
 * code, and only a 200 reaches the delegate, so the delegate never sees the null body of a failed
 * answer.
 */
package ru.pelraro.mailbox.cmd.server;

import java.net.HttpURLConnection;

/**
 * Turns a server's answer into a status: the delegate's for HTTP 200, an ERROR for any other
 * code.
 */
public abstract class ResponseProcessor {
    private final NetworkCommand.Response mResponse;
    private final NetworkCommand.Delegate mDelegate;

    public ResponseProcessor(NetworkCommand.Response response, NetworkCommand.Delegate delegate) {
        mResponse = response;
        mDelegate = delegate;
    }

    public CommandStatus<?> process() {
        if (mResponse.getCode() == HttpURLConnection.HTTP_OK) {
            return mDelegate.onResponseOk(mResponse);
        }
        // Any other code, 204 or 304 included, gives ERROR without calling the delegate.
        return new CommandStatus.ERROR<>();
    }
}
