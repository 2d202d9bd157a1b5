/*
 * Reading and writing are separate: a read command takes no input, while a write command is built
 * from the configurations to store, each paired with its type.
 */
package ru.pelraro.config.segments

import android.util.Pair
import ru.pelraro.config.dto.ConfigurationData
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.mailbox.cmd.CompositeDbCommand

/**
 * Makes the commands that read the cached configurations and write them.
 */
interface ConfigSourceCommand {
    fun createReadCommand(): CompositeDbCommand

    fun createWriteCommand(configurations: List<Pair<ConfigurationType, ConfigurationData>>): CompositeDbCommand
}
