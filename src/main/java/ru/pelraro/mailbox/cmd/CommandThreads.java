/*
 * Provides an executor bound to Android's main looper.
 */
package ru.pelraro.mailbox.cmd;

import android.os.Handler;
import android.os.Looper;

public final class CommandThreads {
    private CommandThreads() {
    }

    /**
     * Posts to the main looper.
     */
    public static CodeExecutor mainThread() {
        // Each call makes its own Handler; posting always defers the runnable, even when called on
        // the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new CodeExecutor() {
            @Override
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }
        };
    }
}
