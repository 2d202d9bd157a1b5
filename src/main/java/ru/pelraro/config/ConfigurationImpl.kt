/*
 * Adapts one ConfigurationSettings to the Configuration interface: each getter reads its settings
 * field and falls back to a fixed value when that field is null, so none of them returns null. The
 * configurations list is exposed exactly as given. issueTime is the only mutable state; it starts
 * at zero and changes only when a caller assigns it. createDefault builds an instance from empty
 * settings and an empty list.
 */
package ru.pelraro.config

import android.util.Pair
import ru.pelraro.config.dto.ConfigurationData
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.EditModeTutorialMapper
import ru.pelraro.mailapp.ConfigurationSettings
import ru.pelraro.mailapp.StickerCatalog
import ru.pelraro.mailbox.content.Configuration
import ru.pelraro.mailbox.content.plates.StorageProviderImpl

/**
 * The merged settings, with built-in defaults where none of the entries sets a value (tutorials
 * off, no smart-reply marking, a day until the configuration is out of date). The storage
 * provider serves plates, which this app does not show.
 */
class ConfigurationImpl(private val settings: ConfigurationSettings,
                        override val configurations: List<Pair<ConfigurationType, ConfigurationData>>,
                        storageProvider: StorageProviderImpl) : Configuration {

    override var issueTime: Long = 0

    override val outDatePeriod: Long
        get() = settings.outDatePeriod ?: DAY

    override val segments: Map<String, String>
        get() = settings.segments ?: emptyMap()

    /**
     * The fallback is not built directly: a disabled EditModeTutorialSettings with every number
     * zero is passed through EditModeTutorialMapper.
     */
    override val editModeTutorial: Configuration.EditModeTutorial
        get() = settings.editModeTutorial ?: EditModeTutorialMapper().mapEditModeTutorial(
                StickerCatalog.PackInfo.EditModeTutorialSettings(false, 0, 0, 0, 0))

    override val quickActionsTutorial: Configuration.QuickActionsTutorial
        get() = settings.quickActionsTutorial ?: Configuration.QuickActionsTutorial(false, 0,
                Configuration.QuickActionsTutorial.DesignName.SMALL_SWIPE_WITH_BACKGROUND)

    override val notificationSmartRepliesSettings: Configuration.NotificationSmartRepliesSettings
        get() = settings.smartRepliesSettings ?: Configuration.NotificationSmartRepliesSettings(false)

    companion object {
        // Milliseconds in a day: 24 * 60 * 60 * 1000 = 86,400,000. The L suffix makes the constant
        // a Long, matching outDatePeriod.
        private const val DAY = 24 * 60 * 60 * 1000L

        @JvmStatic
        fun createDefault(storageProvider: StorageProviderImpl) =
                ConfigurationImpl(ConfigurationSettings(), emptyList(), storageProvider)
    }
}
