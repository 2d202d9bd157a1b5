/*
 * Implements ConfigurationSource by building one of three context-bound config commands: an
 * account command for the etalon query, a segments command for the server query and a default
 * command for the local query.
 */
package ru.pelraro.config

import android.content.Context
import ru.pelraro.config.segments.AccountConfigCommand
import ru.pelraro.config.segments.ConfigSourceCommand
import ru.pelraro.config.segments.DefaultConfigCommand
import ru.pelraro.config.segments.SegmentsConfigCommand
import ru.pelraro.config.segments.SegmentsConfigSource

class ConfigFactory(private val context: Context) : ConfigurationSource {
    override fun getEtalonQuery(): SegmentsConfigSource =
            createAccountConfigCommand()

    /**
     * Each call returns a new command that holds the given segment list, and the factory itself
     * keeps no segments between calls.
     */
    override fun getServerQuery(segments: List<String>): SegmentsConfigSource =
            createSegmentsConfigCommand(segments)

    override fun getLocalQuery(): ConfigSourceCommand =
            createDefaultConfigCommand()

    fun createAccountConfigCommand(): AccountConfigCommand =
            AccountConfigCommand(context)

    fun createDefaultConfigCommand(): DefaultConfigCommand =
            DefaultConfigCommand(context)

    fun createSegmentsConfigCommand(segments: List<String>): SegmentsConfigCommand =
            SegmentsConfigCommand(context, segments)
}
