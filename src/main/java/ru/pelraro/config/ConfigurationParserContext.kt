package ru.pelraro.config

import android.content.Context
import ru.pelraro.mailapp.MailContext

/**
 * The [MailContext] that configuration JSON is parsed in.
 */
class ConfigurationParserContext(context: Context) : MailContext
