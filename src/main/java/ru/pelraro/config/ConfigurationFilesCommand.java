/*
 * Reads the settings, omicron and rb configuration files from app file storage as three child disk
 * reads, and gathers each parsed result into one collector tagged with its type. The paths are
 * resolved in the constructor and kept, so that a finished child can be matched back to its type
 * by its path parameter. The collector becomes this command's result after the first successful
 * read and grows as later reads finish.
 */
package ru.pelraro.config;

import android.content.Context;
import android.support.annotation.Nullable;

import ru.pelraro.FileStorage;
import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CompositeDbCommand;
import ru.pelraro.mailbox.cmd.CommandParams;

public class ConfigurationFilesCommand extends CompositeDbCommand {
    private String omicronPath;
    private String rbPath;
    private String settingsPath;
    private ConfigurationCollector collector = new ConfigurationCollector();

    public ConfigurationFilesCommand(Context context) {
        settingsPath = getFilePath(context, ConfigurationType.SETTINGS);
        rbPath = getFilePath(context, ConfigurationType.RB);
        omicronPath = getFilePath(context, ConfigurationType.OMICRON);
        addCommand(new DiskConfigurationCommand(context, settingsPath));
        addCommand(new DiskConfigurationCommand(context, omicronPath));
        addCommand(new DiskConfigurationCommand(context, rbPath));
    }

    private String getFilePath(Context context, ConfigurationType type) {
        return FileStorage.from(context).getFilePath(type.getFileName());
    }


    @Override
    @Nullable
    protected <R> R onExecuteCommand(Command<?, R> command, CommandParams broker) {
        Object r = super.onExecuteCommand(command, broker);
        // A null child result, such as a missing or unparseable file, is skipped, so the collector
        // holds only files that were read and parsed; if none were, no result is set.
        if (command instanceof DiskConfigurationCommand && command.getResult() != null) {
            DiskConfigurationCommand diskConfigurationCommand = (DiskConfigurationCommand) command;
            // If two types resolve to the same path, the first matching branch wins: rb, then
            // omicron, then settings.
            if (diskConfigurationCommand.getParams().equals(rbPath)) {
                collector.addEntry(ConfigurationType.RB, (ConfigurationData) diskConfigurationCommand.getResult());
                setResult(collector);
            } else if (diskConfigurationCommand.getParams().equals(omicronPath)) {
                collector.addEntry(ConfigurationType.OMICRON, (ConfigurationData) diskConfigurationCommand.getResult());
                setResult(collector);
            } else if (diskConfigurationCommand.getParams().equals(settingsPath)) {
                collector.addEntry(ConfigurationType.SETTINGS, (ConfigurationData) diskConfigurationCommand.getResult());
                setResult(collector);
            }
        }
        return (R) r;
    }
}
