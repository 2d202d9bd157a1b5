/*
 * A single factory method, so each source decides which command produces the collector.
 */
package ru.pelraro.config.segments

import ru.pelraro.mailbox.cmd.CompositeDbCommand

/**
 * Makes the command whose result is a [ru.pelraro.config.ConfigurationCollector].
 */
interface SegmentsConfigSource {
    fun createCommand(): CompositeDbCommand
}
