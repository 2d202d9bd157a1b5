/*
 * Loads configuration in two stages inside one composite command. The first child builds request
 * parameters for the omicron and rb loaders from the given segments. When it returns them,
 * onExecuteCommand appends the two server loads and a disk read of the settings file. Each
 * successful load adds a typed entry to a shared collector, which is set as the result, so the
 * result holds whichever sources succeeded and stays unset if none did.
 */
package ru.pelraro.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.FileStorage;
import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.mailbox.cmd.CompositeDbCommand;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.LoadOmicronConfigurationCommand;
import ru.pelraro.mailbox.cmd.server.LoadRbConfigurationCommand;
import ru.pelraro.mailbox.cmd.server.OmicronParams;
import ru.pelraro.mailbox.cmd.server.RbParams;
import ru.pelraro.mailbox.cmd.server.ServerCommand;

public class ConfigurationLoadCommand extends CompositeDbCommand {
    private final Context context;
    private ConfigurationCollector configurationHolder = new ConfigurationCollector();

    public ConfigurationLoadCommand(Context context, List<String> segments) {
        this.context = context;
        // Only the parameter-building step is added here; the loads depend on its output and are
        // appended from onExecuteCommand.
        addCommand(new RemoteConfigurationCommand(context, segments));
    }

    @Override
    @Nullable
    protected <R> R onExecuteCommand(Command<?, R> command, CommandParams broker) {
        Object r = super.onExecuteCommand(command, broker);
        // The instanceof check on the result also skips a null result, in which case no loads are
        // appended.
        if (command instanceof RemoteConfigurationCommand && r instanceof RemoteConfigurationCommand.RemoteConfigurationParams) {
            RemoteConfigurationCommand.RemoteConfigurationParams params = (RemoteConfigurationCommand.RemoteConfigurationParams) r;
            addCommand(new LoadOmicronConfigurationCommand(context, params.getOmicronParams()));
            addCommand(new LoadRbConfigurationCommand(context, params.getRbParams()));
            addCommand(createSettingsCommand());
        } else if (command instanceof LoadOmicronConfigurationCommand && ServerCommand.statusOK(r)) {
            CommandStatus.OK<ConfigurationData> result = (CommandStatus.OK<ConfigurationData>) r;
            configurationHolder.addEntry(ConfigurationType.OMICRON, result.getData());
            setResult(configurationHolder);
        } else if (command instanceof LoadRbConfigurationCommand && ServerCommand.statusOK(r)) {
            CommandStatus.OK<ConfigurationData> result = (CommandStatus.OK<ConfigurationData>) r;
            configurationHolder.addEntry(ConfigurationType.RB, result.getData());
            setResult(configurationHolder);
        } else if (command instanceof DiskConfigurationCommand && command.getResult() != null) {
            configurationHolder.addEntry(ConfigurationType.SETTINGS, (ConfigurationData) ((DiskConfigurationCommand) command).getResult());
            setResult(configurationHolder);
        }
        return (R) r;
    }

    private Command createSettingsCommand() {
        String filePath = FileStorage.from(context).getFilePath(ConfigurationType.SETTINGS.getFileName());
        return new DiskConfigurationCommand(context, filePath);
    }

    /**
     * Runs on the single-command executor named IPC and returns the omicron and rb parameters as a
     * pair, without performing the loads itself.
     */
    @VisibleForTesting
    public static class RemoteConfigurationCommand extends Command {

        @Override
        @Nullable
        protected Object onExecute(CommandParams broker) {
            return fetchConfigurations(broker);
        }

        private final Context context;

        @VisibleForTesting
        RemoteConfigurationCommand(Context context, List<String> segments) {
            // Copies the segment list, so later changes to the caller's list do not alter the
            // parameters.
            super(new ArrayList<>(segments));
            this.context = context;
        }

        @Override
        @NonNull
        protected CodeExecutor selectCodeExecutor(CommandParams broker) {
            return broker.getSingleCommandExecutor("IPC");
        }

        @Nullable
        protected RemoteConfigurationParams fetchConfigurations(CommandParams broker) {
            OmicronParams omicronParams = OmicronParams.Default.from(context, (List) getParams());
            // The rb parameters use a fixed slot string and do not depend on the segments.
            RbParams rbParams = RbParams.Default.fromSlot(context, "10457");
            return new RemoteConfigurationParams(omicronParams, rbParams);
        }

        /**
         * Immutable holder that carries the parameters from the first stage to onExecuteCommand.
         */
        static class RemoteConfigurationParams {
            private final OmicronParams omicronParams;
            private final RbParams rbParams;

            private RemoteConfigurationParams(OmicronParams omicronParams, RbParams rbParams) {
                this.omicronParams = omicronParams;
                this.rbParams = rbParams;
            }

            OmicronParams getOmicronParams() {
                return omicronParams;
            }

            RbParams getRbParams() {
                return rbParams;
            }
        }
    }
}
