/*
 * Holds what one configuration sets and layers another configuration's settings on top. merge
 * keeps a field's current value wherever the other leaves it null, so after a chain of merges each
 * field holds the last non-null value. Bar actions are instead combined per place.
 */
package ru.pelraro.mailapp

import ru.pelraro.mailbox.content.BarPlace
import ru.pelraro.mailbox.content.Configuration

/**
 * The settings of one configuration, null where it sets nothing.
 */
class ConfigurationSettings {
    var segments: Map<String, String>? = null
    var outDatePeriod: Long? = null
    var barActions: Map<BarPlace, Configuration.BarActionsOrder> = emptyMap()
    var editModeTutorial: Configuration.EditModeTutorial? = null
    var quickActionsTutorial: Configuration.QuickActionsTutorial? = null
    var smartRepliesSettings: Configuration.NotificationSmartRepliesSettings? = null

    /**
     * What [other] sets overrides these settings; bar actions are overridden per place.
     */
    fun merge(other: ConfigurationSettings) {
        segments = other.segments ?: segments
        outDatePeriod = other.outDatePeriod ?: outDatePeriod
        // Map plus: the other's places replace ours and the rest stay, so {A:x, B:y} merged with
        // {B:z} gives {A:x, B:z}.
        barActions = barActions + other.barActions
        editModeTutorial = other.editModeTutorial ?: editModeTutorial
        quickActionsTutorial = other.quickActionsTutorial ?: quickActionsTutorial
        smartRepliesSettings = other.smartRepliesSettings ?: smartRepliesSettings
    }
}
