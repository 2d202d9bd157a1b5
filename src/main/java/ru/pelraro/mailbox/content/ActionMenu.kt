/*
 * Each action is identified only by its string id.
 */
package ru.pelraro.mailbox.content

/**
 * A menu of actions on messages.
 */
interface ActionMenu {
    class Action(val id: String)
}
