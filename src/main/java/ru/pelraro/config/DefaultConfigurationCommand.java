/*
 * Loads the bundled configuration.json asset as the only source and returns it in a collector
 * tagged as RB. The result stays unset if the asset is missing, empty or unparseable, because a
 * null child result is skipped.
 */
package ru.pelraro.config;

import android.content.Context;
import android.support.annotation.Nullable;

import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CompositeDbCommand;
import ru.pelraro.mailbox.cmd.CommandParams;

public class DefaultConfigurationCommand extends CompositeDbCommand {
    private ConfigurationCollector collector = new ConfigurationCollector();

    public DefaultConfigurationCommand(Context context) {
        addCommand(new EtalonConfigurationCommand(context, "configuration.json"));
    }

    @Override
    @Nullable
    protected <R> R onExecuteCommand(Command<?, R> command, CommandParams broker) {
        Object r = super.onExecuteCommand(command, broker);
        if (command instanceof EtalonConfigurationCommand && r != null) {
            EtalonConfigurationCommand etalonCommand = (EtalonConfigurationCommand) command;
            // The path check matches the only child added in the constructor.
            if (etalonCommand.getParams().equals("configuration.json")) {
                collector.addEntry(ConfigurationType.RB, (ConfigurationData) etalonCommand.getResult());
                setResult(collector);
            }
        }
        return (R) r;
    }
}
