/*
 * Config source bound to a context and segment list; each createCommand call builds a new
 * ConfigurationLoadCommand from both.
 */
package ru.pelraro.config.segments

import android.content.Context
import ru.pelraro.config.ConfigurationLoadCommand
import ru.pelraro.mailbox.cmd.CompositeDbCommand

class SegmentsConfigCommand(private val mContext: Context,
                            private val mSegments: List<String>)
    : SegmentsConfigSource {

    override fun createCommand(): CompositeDbCommand =
            ConfigurationLoadCommand(mContext, mSegments)
}
