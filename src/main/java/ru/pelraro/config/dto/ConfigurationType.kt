/*
 * Each constant fixes its cache file name and its priority: SETTINGS (2) outranks OMICRON (1),
 * which outranks RB (0).
 */
package ru.pelraro.config.dto

/**
 * Where a configuration comes from, the cache file it is kept in, and its priority: a higher one
 * overrides a lower one when they are merged.
 */
enum class ConfigurationType(val fileName: String, val priority: Int) {
    SETTINGS("settings_configuration.json", 2),
    RB("rb_configuration.json", 0),
    OMICRON("omicron_configuration.json", 1)
}
