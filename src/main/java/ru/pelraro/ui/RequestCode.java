/*
 * The code sent with a request is the constant's ordinal, so adding or reordering constants
 * changes the codes.
 */
package ru.pelraro.ui;

/**
 * Request codes of the app's permission requests; a code is the constant's ordinal.
 */
public enum RequestCode {
    FINGERPRINT;

    /**
     * A linear search over values(): FINGERPRINT has ordinal 0, so from(0) returns it, and any
     * other code, such as 1, returns null.
     */
    public static RequestCode from(int code) {
        for (RequestCode requestCode : values()) {
            if (requestCode.ordinal() == code) {
                return requestCode;
            }
        }
        return null;
    }
}
