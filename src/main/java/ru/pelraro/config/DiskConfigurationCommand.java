/*
 * Reads a configuration file through ReadFileCommand and parses its text into configuration
 * settings, keeping the raw JSON alongside the parsed settings. A parse failure is logged and
 * yields null, which the composite commands skip as a missing source.
 */
package ru.pelraro.config;

import android.content.Context;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ParsedConfigurationData;
import ru.pelraro.mailapp.ConfigurationSettings;
import ru.pelraro.mailapp.RequiredFieldException;
import ru.pelraro.mailapp.StickerPackLoader;
import ru.pelraro.mailbox.cmd.ReadFileCommand;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "ReadConfigurationFromDiskCommand")
public class DiskConfigurationCommand extends ReadFileCommand {

    private static final Log log = Log.getLog(DiskConfigurationCommand.class);
    private Context context;

    @Override
    @Nullable
    protected Object processContent(String data) {
        // parseJson is protected, so a subclass can change the parsing step.
        return parseJson(data);
    }

    public DiskConfigurationCommand(Context context, String path) {
        super(path);
        this.context = context;
    }

    @Nullable
    protected ConfigurationData parseJson(String json) {
        try {
            JSONObject rootObject = new JSONObject(json);
            // Malformed JSON and a RequiredFieldException from the loader both end in null.
            ConfigurationSettings configuration = new StickerPackLoader(new ConfigurationParserContext(context)).load(rootObject);
            return new ParsedConfigurationData(configuration, json);
        } catch (JSONException | RequiredFieldException e) {
            log.e("Unable to parse json configuration from disk", e);
        }
        return null;
    }

}
