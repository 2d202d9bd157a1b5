/*
 * Adds nothing to ServerCommandBase; its String result comes from the default
 * onPostExecuteRequest, which returns the body.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

/**
 * A request whose OK result is the answer's text.
 */
public class SimpleServerRequest<P extends ServerRequestParams> extends ServerCommandBase<P, String> {

    public SimpleServerRequest(Context context, P params) {
        super(context, params);
    }
}
