/*
 * Callers reach the configuration through from(context), which resolves the registered
 * implementation by its class. Both getters are declared non-null, so callers need no null checks.
 */
package ru.pelraro;

import android.content.Context;
import android.support.annotation.NonNull;

import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.utils.Locator;

/**
 * The app's configuration and the request that refreshes it; the app registers its one repository
 * in the {@link Locator}.
 */
public abstract class AppConfigurationProvider {

    /**
     * No instance is cached here; every call asks the Locator again.
     */
    public static AppConfigurationProvider from(Context context) {
        return Locator.from(context).locate(AppConfigurationProvider.class);
    }

    @NonNull
    public abstract Configuration getConfiguration();

    @NonNull
    public abstract CommandFuture<CommandStatus<Configuration>> getConfigurationRequest();
}
