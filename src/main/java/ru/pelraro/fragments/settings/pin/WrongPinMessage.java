/*
 * The text is fixed at creation. A positive count fills the attempts-left string, so 2 shows 2,
 * while 0 or less uses the plain wrong-PIN string.
 */
package ru.pelraro.fragments.settings.pin;

import android.content.Context;

import com.my.mail.R;

/**
 * The text shown for a wrong PIN, with the attempts left when there are any to tell.
 */
public class WrongPinMessage {
    private final String text;

    private WrongPinMessage(String text) {
        this.text = text;
    }

    public static WrongPinMessage create(Context context, int attemptsLeft) {
        return new WrongPinMessage(attemptsLeft > 0
                ? context.getString(R.string.pin_wrong_attempts_left, attemptsLeft)
                : context.getString(R.string.pin_wrong));
    }

    public String getText() {
        return text;
    }
}
