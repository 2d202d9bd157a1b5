/*
 * A read-only view of the merged configuration. It holds timing values, a segment map and the raw
 * typed entries, plus settings groups for the tutorials, smart replies and bar action order.
 */
package ru.pelraro.mailbox.content

import android.util.Pair
import ru.pelraro.config.dto.ConfigurationData
import ru.pelraro.config.dto.ConfigurationType

/**
 * The configuration the app reads, with the entries it was merged from.
 */
interface Configuration {
    val issueTime: Long
    val outDatePeriod: Long
    val segments: Map<String, String>
    /**
     * Each android.util.Pair holds one entry's type and its data.
     */
    val configurations: List<Pair<ConfigurationType, ConfigurationData>>
    val editModeTutorial: EditModeTutorial
    val quickActionsTutorial: QuickActionsTutorial
    val notificationSmartRepliesSettings: NotificationSmartRepliesSettings

    /**
     * Launch counts before each showing, split between all launches and launches without user
     * interaction.
     */
    interface EditModeTutorial {
        fun isEnabled(): Boolean
        fun getLaunchesBeforeFirstShowing(): Int
        fun getLaunchesBeforeSecondShowing(): Int
        fun getLaunchesWithoutUserInteractionBeforeFirstShowing(): Int
        fun getLaunchesWithoutUserInteractionBeforeSecondShowing(): Int
    }

    class QuickActionsTutorial(val isEnabled: Boolean, val startCounter: Int, val designName: DesignName) {
        /**
         * Which of three swipe designs the tutorial shows, differing by size and background.
         */
        enum class DesignName {
            SMALL_SWIPE_WITH_BACKGROUND,
            MIDDLE_SWIPE_WITH_BACKGROUND,
            MIDDLE_SWIPE_WITHOUT_BACKGROUND
        }
    }

    class NotificationSmartRepliesSettings(val isShouldMarkRead: Boolean)

    /**
     * The actions of a bar: always shown, shown if there is room, and always in the overflow.
     */
    class BarActionsOrder(val alwaysShown: List<ActionMenu.Action>,
                          val ifRoom: List<ActionMenu.Action>,
                          val alwaysHidden: List<ActionMenu.Action>)
}
