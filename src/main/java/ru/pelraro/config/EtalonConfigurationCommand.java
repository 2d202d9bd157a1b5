/*
 * Reads a configuration JSON file from the app's assets and parses it into configuration settings,
 * paired with the raw text. The asset path is the command parameter. A read error, an empty file
 * or a parse error each yields null; the read and parse errors are logged, and the empty case is
 * not.
 */
package ru.pelraro.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ParsedConfigurationData;
import ru.pelraro.mailapp.ConfigurationSettings;
import ru.pelraro.mailapp.RequiredFieldException;
import ru.pelraro.mailapp.StickerPackLoader;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.AssetUtils;

@LogConfig(logLevel = Level.D, logTag = "LoadEtalonConfiguration")
public class EtalonConfigurationCommand extends Command {
    private static final Log log = Log.getLog(EtalonConfigurationCommand.class);
    private final Context context;

    @Override
    @Nullable
    protected Object onExecute(CommandParams broker) {
        return loadConfiguration(broker);
    }

    public EtalonConfigurationCommand(Context context, String filepath) {
        super(filepath);
        this.context = context;
    }

    @Override
    @NonNull
    protected CodeExecutor selectCodeExecutor(CommandParams broker) {
        // Asset reading runs on the single-command executor named FILE_IO rather than on the
        // caller's executor.
        return broker.getSingleCommandExecutor("FILE_IO");
    }

    @Nullable
    protected ConfigurationData loadConfiguration(CommandParams broker) {
        String json = readAssetJson();
        // Covers both an IOException, where readAssetJson returned null, and an empty asset, so
        // parsing only sees non-empty text.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return parseJson(json);
    }

    @Nullable
    private String readAssetJson() {
        try {
            // The command parameter is cast to String, so it has to be the asset path given to the
            // constructor.
            return AssetUtils.readAsString(context, (String) getParams());
        } catch (IOException e) {
            log.e("Unable to read configuration from assets", e);
            return null;
        }
    }

    @Nullable
    private ConfigurationData parseJson(String json) {
        try {
            JSONObject rootObject = new JSONObject(json);
            // Same parsing as DiskConfigurationCommand: malformed JSON or a RequiredFieldException
            // from the loader is logged and gives null.
            ConfigurationSettings configuration = new StickerPackLoader(new ConfigurationParserContext(context)).load(rootObject);
            return new ParsedConfigurationData(configuration, json);
        } catch (JSONException | RequiredFieldException e) {
            log.e("Unable to parse json configuration from assets", e);
        }
        return null;
    }
}
