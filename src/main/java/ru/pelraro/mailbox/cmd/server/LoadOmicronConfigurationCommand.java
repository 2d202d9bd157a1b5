/*
 * Loads and parses the Omicron configuration: the "configuration" object goes through
 * StickerPackLoader, and the result is kept with the configuration's JSON text. The answer's hash,
 * version and segment are written to the default SharedPreferences only after parsing succeeds.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;
import android.preference.PreferenceManager;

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
 * Loads the Omicron configuration for the params' segments. The answer holds the configuration
 * JSON under "configuration" and the hash, version and segment that the next request sends (kept
 * under the preference keys {@link OmicronParams} reads).
 */
@UrlPath(pathSegments = {"api", "v1", "config"})
@HostSettings(name = "omicron", defaultScheme = R.string.omicron_default_scheme, defaultHost = R.string.omicron_default_host)
@LogConfig(logTag = "LoadOmicronConfiguration", logLevel = Level.D)
public class LoadOmicronConfigurationCommand extends ServerCommandBase<OmicronParams, ConfigurationData> {

    public LoadOmicronConfigurationCommand(Context context, OmicronParams params) {
        super(context, params);
    }

    @Override
    protected Object onPostExecuteRequest(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
        try {
            JSONObject answer = new JSONObject(response.getBody());
            JSONObject configuration = answer.getJSONObject("configuration");
            ConfigurationData data = new ParsedConfigurationData(
                    new StickerPackLoader(new ConfigurationParserContext(getContext())).load(configuration), configuration.toString());
            // A missing hash, version or segment throws before apply runs, so none of the three
            // keys change and the parsed data is dropped; apply writes in the background.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putString("omicron_config_hash", answer.getString("hash"))
                    .putString("omicron_config_version", answer.getString("version"))
                    .putString("omicron_segment", answer.getString("segment"))
                    .apply();
            return data;
        } catch (JSONException | RequiredFieldException e) {
            // Malformed JSON and a missing required field both end in PostExecuteException.
            throw new NetworkCommand.PostExecuteException(e);
        }
    }
}
