package ru.pelraro.analytics;

/**
 * Marks a method that logs an analytics event.
 */
public @interface Analytics {
}
