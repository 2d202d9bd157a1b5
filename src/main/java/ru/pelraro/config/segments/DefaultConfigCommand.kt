/*
 * Implements ConfigSourceCommand over one context: reads go to a new ConfigurationFilesCommand,
 * and writes go to a new ConfigurationWriteCommand that is given the pairs to store.
 */
package ru.pelraro.config.segments

import android.content.Context
import android.util.Pair
import ru.pelraro.config.ConfigurationFilesCommand
import ru.pelraro.config.ConfigurationWriteCommand
import ru.pelraro.config.dto.ConfigurationData
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.mailbox.cmd.CompositeDbCommand

/**
 * The local query: the cache files.
 */
class DefaultConfigCommand(private val context: Context) : ConfigSourceCommand {
    override fun createReadCommand(): CompositeDbCommand = ConfigurationFilesCommand(context)

    /**
     * Each call builds a new command, and the list is handed over exactly as passed.
     */
    override fun createWriteCommand(configurations: List<Pair<ConfigurationType, ConfigurationData>>): CompositeDbCommand =
            ConfigurationWriteCommand(context, configurations)
}
