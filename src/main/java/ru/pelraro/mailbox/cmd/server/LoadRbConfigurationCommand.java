/*
 * Loads the RB configuration, whose answer body is the whole configuration object, parses it
 * through StickerPackLoader and returns it with the body text.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import com.my.mail.R;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.config.ConfigurationParserContext;
import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ParsedConfigurationData;
import ru.pelraro.mailapp.RequiredFieldException;
import ru.pelraro.mailapp.StickerPackLoader;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

/**
 * Loads the RB configuration of the params' slot; the answer is the configuration JSON.
 */
@UrlPath(pathSegments = {"mobile", "config"})
@HostSettings(name = "rb", defaultScheme = R.string.rb_default_scheme, defaultHost = R.string.rb_default_host)
@LogConfig(logTag = "LoadRbConfiguration", logLevel = Level.D)
public class LoadRbConfigurationCommand extends ServerCommandBase<RbParams, ConfigurationData> {

    public LoadRbConfigurationCommand(Context context, RbParams params) {
        super(context, params);
    }

    @Override
    protected Object onPostExecuteRequest(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
        try {
            JSONObject configuration = new JSONObject(response.getBody());
            return new ParsedConfigurationData(new StickerPackLoader(new ConfigurationParserContext(getContext())).load(configuration),
                    response.getBody());
        } catch (JSONException | RequiredFieldException e) {
            // Unparseable JSON or a missing required field makes the answer unreadable and ends in
            // PostExecuteException; nothing else is stored.
            throw new NetworkCommand.PostExecuteException(e);
        }
    }
}
