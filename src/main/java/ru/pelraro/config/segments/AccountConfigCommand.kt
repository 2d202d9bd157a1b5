/*
 * Implements SegmentsConfigSource by returning a fresh DefaultConfigurationCommand over the stored
 * context on every createCommand call.
 */
package ru.pelraro.config.segments

import android.content.Context
import ru.pelraro.config.DefaultConfigurationCommand
import ru.pelraro.mailbox.cmd.CompositeDbCommand

/**
 * The etalon query: the configuration asset.
 */
class AccountConfigCommand(private val context: Context) : SegmentsConfigSource {
    override fun createCommand(): CompositeDbCommand = DefaultConfigurationCommand(context)
}
