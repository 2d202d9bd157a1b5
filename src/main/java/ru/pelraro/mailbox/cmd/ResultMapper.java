/*
 * Maps a non-null result; CommandFuture.map never calls it with null.
 */
package ru.pelraro.mailbox.cmd;

import android.support.annotation.NonNull;

public interface ResultMapper<F, T> {
    T apply(@NonNull F from);
}
