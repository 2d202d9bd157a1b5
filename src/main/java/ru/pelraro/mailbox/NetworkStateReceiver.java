/*
 * Only nests the NetworkState enum of three network kinds.
 */
package ru.pelraro.mailbox;

/**
 * The kinds of network the device can be on.
 */
public class NetworkStateReceiver {

    public enum NetworkState {
        NONE,
        WIFI,
        MOBILE
    }
}
