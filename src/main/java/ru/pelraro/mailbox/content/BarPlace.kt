/*
 * Only one bar is listed: the message toolbar inside a thread.
 */
package ru.pelraro.mailbox.content

/**
 * The bars whose actions the configuration sets.
 */
enum class BarPlace {
    MESSAGES_IN_THREAD_TOOLBAR
}
