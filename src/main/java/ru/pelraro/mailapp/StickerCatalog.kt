/*
 * Holds what StickerPackLoader.parse reads from a configuration JSON, as read-only properties.
 * PackInfo mirrors the optional parts of the "config" object, each null when the JSON lacks it.
 * The stickers list holds every pack in JSON order. The Builder only carries the two parts until
 * build wraps them, and load keeps just packInfo.
 */
package ru.pelraro.mailapp

import ru.pelraro.mailbox.content.Configuration

/**
 * A parsed configuration JSON: its "config" part and its sticker packs.
 */
class StickerCatalog(val packInfo: PackInfo, val stickers: List<PackInfo.StickerItem>) {

    class Builder(private val packInfo: PackInfo, private val stickers: List<PackInfo.StickerItem>) {
        fun build() = StickerCatalog(packInfo, stickers)
    }

    class PackInfo(val segments: Map<String, String>?,
                   val outDatePeriod: Long?,
                   val barActions: BarActions?,
                   val editModeTutorial: EditModeTutorialSettings?,
                   val quickActionsTutorial: Configuration.QuickActionsTutorial?,
                   val smartRepliesSettings: Configuration.NotificationSmartRepliesSettings?) {

        class BarActions(val messagesInThread: MessagesInThread) {
            /**
             * Action ids as the JSON gives them; a bar is set where any list is not empty.
             */
            class MessagesInThread(val alwaysShown: List<String>, val ifRoom: List<String>, val alwaysHidden: List<String>) {
                /**
                 * A bar counts as set when any of these three is true; all three false means the
                 * JSON gave empty or missing lists.
                 */
                val hasAlwaysShown get() = alwaysShown.isNotEmpty()
                val hasIfRoom get() = ifRoom.isNotEmpty()
                val hasAlwaysHidden get() = alwaysHidden.isNotEmpty()
            }
        }

        /**
         * Launch thresholds exactly as the JSON gives them, with no check on range or order.
         */
        class EditModeTutorialSettings(val isEnabled: Boolean,
                                       val minLaunchesBeforeFirstShowing: Int,
                                       val minLaunchesBeforeSecondShowing: Int,
                                       val minLaunchesWithoutUserInteractionBeforeFirstShowing: Int,
                                       val minLaunchesWithoutUserInteractionBeforeSecondShowing: Int)

        /**
         * A sticker pack: its name, thumbnail and the image URLs of its stickers.
         */
        class StickerItem(val name: String, val thumbnailUrl: String, val stickers: List<String>)
    }
}
