/*
 * PinFragmentCommon accepts the PIN on VALID, shows the check error on ERROR, and counts a failed
 * attempt otherwise.
 */
package ru.pelraro.fragments.settings.pin;

/**
 * The outcome of comparing an entered PIN with the stored one; ERROR when there is none to compare with.
 */
public enum CheckPinStatus {
    VALID,
    WRONG_PIN,
    ERROR
}
