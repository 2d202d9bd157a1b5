/*
 * Implementations expose both as read-only properties, so the parsed settings and their text stay
 * paired.
 */
package ru.pelraro.config.dto

import ru.pelraro.mailapp.ConfigurationSettings

/**
 * One configuration: its settings and the JSON text they were read from, which the cache keeps.
 */
interface ConfigurationData {
    val settings: ConfigurationSettings
    val json: String
}
