/*
 * Each constant wraps a menu action built from a fixed key, so a bar configuration can name the
 * action by its constant.
 */
package ru.pelraro.mailbox.content

/**
 * The message actions a configuration can put on a bar.
 */
enum class PredefinedMenuAction(val action: ActionMenu.Action) {
    ARCHIVE(ActionMenu.Action("archive")),
    DELETE(ActionMenu.Action("delete")),
    FLAG(ActionMenu.Action("flag")),
    SPAM(ActionMenu.Action("spam")),
    MOVE(ActionMenu.Action("move"))
}
