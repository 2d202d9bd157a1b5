/*
 * These params are for a request of no mailbox, so null is passed as the mailbox context. Default
 * sends one slot value as a GET query parameter.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

/**
 * The params of an RB request.
 */
public class RbParams extends ServerRequestParams {

    public RbParams() {
        super(null);
    }

    public static class Default extends RbParams {

        @Param(method = HttpMethod.GET, name = "slot")
        private final String mSlot;

        private Default(String slot) {
            mSlot = slot;
        }

        /**
         * The only way to make a Default, since its constructor is private.
         */
        public static RbParams.Default fromSlot(Context context, String slot) {
            return new Default(slot);
        }
    }
}
