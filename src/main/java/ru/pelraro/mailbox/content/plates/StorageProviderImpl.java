/*
 * from builds a new instance on every call, so callers share no state through it.
 */
package ru.pelraro.mailbox.content.plates;

import android.content.Context;

/**
 * The storage of the configuration's plates; this app shows no plates, so it keeps nothing.
 */
public class StorageProviderImpl {

    public static StorageProviderImpl from(Context context) {
        return new StorageProviderImpl();
    }
}
