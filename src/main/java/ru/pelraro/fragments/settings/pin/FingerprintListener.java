/*
 * Each method matches one outcome of FingerprintHelper.start: success, a rejected finger, or no
 * usable sensor.
 */
package ru.pelraro.fragments.settings.pin;

/**
 * Told by {@link FingerprintHelper} what the sensor made of a finger.
 */
public interface FingerprintListener {
    void onFingerprintSuccess();

    void onFingerprintFailed();

    void onFingerprintUnavailable();
}
