/*
 * Only passes the params up; server commands share this type as their parent.
 */
package ru.pelraro.mailbox.cmd.server;

/**
 * A command answered by one of the app's servers.
 */
public abstract class ServerCommand<P, R> extends NetworkCommand<P, R> {

    public ServerCommand(P params) {
        super(params);
    }
}
