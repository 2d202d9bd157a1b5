/*
 * Turns the optional bar-actions section of PackInfo into a map from BarPlace to BarActionsOrder.
 * Only the messages-in-thread toolbar is mapped: its three lists of string ids are each translated
 * to predefined menu actions, and the results are packed into one order for that place.
 */
package ru.pelraro.config.dto

import ru.pelraro.mailapp.StickerCatalog.PackInfo
import ru.pelraro.mailbox.content.ActionMenu.Action
import ru.pelraro.mailbox.content.BarPlace
import ru.pelraro.mailbox.content.Configuration.BarActionsOrder
import ru.pelraro.mailbox.content.PredefinedMenuAction

class BarConfigMapper {
    @Suppress("DEPRECATION")
    fun mapBarActions(barActions: PackInfo.BarActions?): Map<BarPlace, BarActionsOrder> {
        return HashMap<BarPlace, BarActionsOrder>().apply {
            when {
                // With null input, or when none of the three has-flags is true, the map comes back
                // empty, so a missing key means no configured order.
                barActions != null && hasBarActions(barActions.messagesInThread) -> {
                    put(BarPlace.MESSAGES_IN_THREAD_TOOLBAR, buildBarActionsOrder(barActions.messagesInThread))
                }
            }
        }
    }

    private fun hasBarActions(messages: PackInfo.BarActions.MessagesInThread): Boolean {
        return messages.hasAlwaysShown || messages.hasIfRoom || messages.hasAlwaysHidden
    }

    private fun buildBarActionsOrder(messages: PackInfo.BarActions.MessagesInThread): BarActionsOrder {
        // Lists go in the order always shown, if room, always hidden, which must line up with the
        // BarActionsOrder constructor.
        return BarActionsOrder(mapActions(messages.alwaysShown),
                mapActions(messages.ifRoom),
                mapActions(messages.alwaysHidden))
    }

    private fun mapActions(list: List<String>): List<Action> {
        // Unknown ids are dropped instead of failing, e.g. ["archive", "reply", "flag"] yields
        // only the ARCHIVE and FLAG actions, in that order.
        return list.mapNotNull { findPredefinedAction(it) }
    }

    private fun findPredefinedAction(id: String): Action? {
        return when (id) {
            "archive" -> PredefinedMenuAction.ARCHIVE.action
            "delete" -> PredefinedMenuAction.DELETE.action
            "flag" -> PredefinedMenuAction.FLAG.action
            "spam" -> PredefinedMenuAction.SPAM.action
            "move" -> PredefinedMenuAction.MOVE.action
            else -> null
        }
    }
}
