/*
 * PinFragmentBase.onPinAccepted calls it before removing the PIN screen.
 */
package ru.pelraro.fragments.settings.pin;

/**
 * The activity a PIN screen is shown in: told when the PIN is accepted.
 */
public interface PinHost {
    void onPinAccepted();
}
