/*
 * Wraps the entered text unchanged; checkPin compares it with the stored PIN by exact string
 * equality.
 */
package ru.pelraro.fragments.settings.pin;

/**
 * A PIN as the user entered it.
 */
public class PinCode {
    private final String code;

    public PinCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
