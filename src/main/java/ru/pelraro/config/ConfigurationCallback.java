/*
 * Adapts a configuration load future into three callbacks: a successful status goes to
 * onConfigurationUpdated, a null or failed status goes to onError, and a success arriving after
 * unregister goes to onCancelled. The registration flag is the only state, and it starts set.
 */
package ru.pelraro.config;

import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.NetworkCommand;
import ru.pelraro.mailbox.content.Configuration;

public abstract class ConfigurationCallback implements CommandFuture.Listener<CommandStatus<Configuration>> {

    private boolean mIsRegistered = true;

    @Override
    public final void onDone(CommandStatus<Configuration> status) {
        // The registration flag is checked only on success, so a failure still reaches onError
        // after unregister.
        if (status != null && NetworkCommand.statusOK(status)) {
            if (!mIsRegistered) {
                onCancelled();
            } else {
                onConfigurationUpdated(status.getData());
            }
        } else {
            onError(new LoadConfigurationException());
        }
    }

    public void unregister() {
        mIsRegistered = false;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Exception e) {
    }

    public abstract void onConfigurationUpdated(Configuration configuration);
}
