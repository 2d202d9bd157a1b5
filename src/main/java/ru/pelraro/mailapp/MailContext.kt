package ru.pelraro.mailapp

import android.content.Context

/**
 * What configuration parsing runs in: the Android context.
 */
interface MailContext {
    val context: Context
}
