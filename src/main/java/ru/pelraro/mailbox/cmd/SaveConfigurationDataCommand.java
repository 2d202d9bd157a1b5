/*
 * The JSON text is read once, when the command is built, then WriteFileCommand writes it on
 * FILE_IO.
 */
package ru.pelraro.mailbox.cmd;

import ru.pelraro.config.dto.ConfigurationData;

/**
 * Writes a configuration's JSON text to its cache file.
 */
public class SaveConfigurationDataCommand extends WriteFileCommand {

    public SaveConfigurationDataCommand(ConfigurationData data, String path) {
        super(new Params(path, data.getJson()));
    }
}
