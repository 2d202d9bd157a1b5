/*
 * Each application instance replaces the shared server with a fresh one, then lets MailApplication
 * start.
 */
package ru.pelraro;

import ru.pelraro.mailapp.MailApplication;
import stubs.StubServer;

/**
 * Test helper: the app started against the stand-in server, which starts (fresh from its data
 * file) before the app does; tests name it in {@code @Config(application = ...)}.
 */
public class StubbedApplication extends MailApplication {
    public static StubServer server;

    @Override
    public void onCreate() {
        // The static field outlives an application instance, so a server left by an earlier one is
        // stopped before a new one takes over the hosts.
        if (server != null) {
            server.stop();
        }
        try {
            server = StubHosts.start(this);
        } catch (Exception e) {
            // onCreate cannot throw checked exceptions, so a failed start is rethrown unchecked
            // and the application is not created.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
