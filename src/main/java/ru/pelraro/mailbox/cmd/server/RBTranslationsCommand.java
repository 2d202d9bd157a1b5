/*
 * Defines a GET request to the mobile/218463 path on the host configured under the name "rb", with
 * default, user and auth parameters all switched off. The query therefore carries only the
 * appbuild value from RbTranslationParams, which holds no MailboxContext and no per-instance
 * state.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;
import android.support.annotation.Keep;

import com.my.mail.R;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@UrlPath(pathSegments = {"mobile", "218463"})
@HostSettings(name = "rb",
        defaultScheme = R.string.rb_default_scheme,
        defaultHost =  R.string.rb_default_host,
        appendDefaultParams = false,
        appendUserParams = false,
        appendAuthParams = false)
@LogConfig(logTag = "RBTranslationsRequest", logLevel = Level.D)
public class RBTranslationsCommand extends SimpleServerRequest<RBTranslationsCommand.RbTranslationParams> {


    public RBTranslationsCommand(Context context) {
        super(context, new RbTranslationParams());
    }

    public static class RbTranslationParams extends ServerRequestParams {

        public RbTranslationParams() {
            super(null);
        }

        @Keep
        @Param(method = HttpMethod.GET, name = "appbuild") private static final int APP_BUILD = 25516;
    }
}
