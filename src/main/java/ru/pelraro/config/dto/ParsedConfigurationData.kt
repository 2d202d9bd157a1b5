/*
 * Plain holder of the settings and JSON text given to its constructor.
 */
package ru.pelraro.config.dto

import ru.pelraro.mailapp.ConfigurationSettings

class ParsedConfigurationData(override val settings: ConfigurationSettings, override val json: String) : ConfigurationData
