/*
 * Names the executor used for observed futures' callbacks; each call makes a new main-looper
 * executor.
 */
package ru.pelraro.mailbox.cmd;

public final class Schedulers {
    private Schedulers() {
    }

    /**
     * Callbacks of observed futures are delivered on the main thread.
     */
    public static CodeExecutor callbackScheduler() {
        return CommandThreads.mainThread();
    }
}
