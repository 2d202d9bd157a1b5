/*
 * Saves typed configuration data to app file storage with one child save command per entry, and
 * reports whether every type was saved. Each type's path is recorded in the constructor, so that a
 * finished save can be mapped back to its type by path. After each save that returns a non-null
 * result, the result is recomputed.
 */
package ru.pelraro.config;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.pelraro.FileStorage;
import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CompositeDbCommand;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.mailbox.cmd.SaveConfigurationDataCommand;

public class ConfigurationWriteCommand extends CompositeDbCommand {

    private final Map<ConfigurationType, String> pathsByType = new HashMap<>();
    /**
     * Grows as saves report true; it is compared against the recorded types to compute the result.
     */
    private final Set<ConfigurationType> successfulTypes = new HashSet<>();

    public ConfigurationWriteCommand(Context context, List<Pair<ConfigurationType, ConfigurationData>> entries) {
        for (Pair<ConfigurationType, ConfigurationData> configurationPair : entries) {
            String filePath = getFilePath(context, configurationPair.first);
            // A type listed twice keeps one path entry but gets two save commands for the same
            // file.
            pathsByType.put(configurationPair.first, filePath);
            addCommand(new SaveConfigurationDataCommand(configurationPair.second, filePath));
        }
    }

    public String getFilePath(Context context, ConfigurationType type) {
        return FileStorage.from(context).getFilePath(type.getFileName());
    }

    @Nullable
    private ConfigurationType findTypeByPath(String path) {
        for (Map.Entry<ConfigurationType, String> entry : pathsByType.entrySet()) {
            if (entry.getValue().equals(path)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    @Nullable
    protected <R> R onExecuteCommand(Command<?, R> command, CommandParams broker) {
        Object r = super.onExecuteCommand(command, broker);
        if (command instanceof SaveConfigurationDataCommand && r != null) {
            SaveConfigurationDataCommand diskWriteCommand = (SaveConfigurationDataCommand) command;
            String path = diskWriteCommand.getParams().getPath();
            ConfigurationType type = findTypeByPath(path);
            // The result reflects the saves finished so far: it is false until every recorded type
            // has a successful save. With an empty entry list no save runs and no result is set.
            Boolean success = (Boolean) r;
            if (success) {
                successfulTypes.add(type);
            }
            setResult(allSucceeded());
        }
        return (R) r;

    }

    private boolean allSucceeded() {
        return successfulTypes.containsAll(pathsByType.keySet());
    }
}
