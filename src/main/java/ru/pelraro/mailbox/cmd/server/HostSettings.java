/*
 * Class annotation kept at runtime that names a command's host and holds the resource ids of its
 * default scheme and host.
 */
package ru.pelraro.mailbox.cmd.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The host a command's request goes to: the string resources defaultScheme and defaultHost,
 * unless the default SharedPreferences hold "host_" + name (scheme://host[:port]). Commands
 * without it go to the mail API host, named "mail_api". The request carries only the command's
 * own params: nothing is appended, whatever the append flags say.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HostSettings {
    String name();

    /**
     * A string resource id, not the scheme itself; the same holds for defaultHost.
     */
    int defaultScheme();

    int defaultHost();

    boolean appendDefaultParams() default false;

    boolean appendUserParams() default false;

    boolean appendAuthParams() default false;
}
