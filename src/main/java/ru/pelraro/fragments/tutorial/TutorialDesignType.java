/*
 * The names combine swipe length and dimming; no small swipe without background is defined.
 */
package ru.pelraro.fragments.tutorial;

/**
 * How the quick-actions tutorial looks: how far its swipe goes and whether the row is dimmed.
 */
public enum TutorialDesignType {
    SMALL_SWIPE_WITH_BACKGROUND,
    MIDDLE_SWIPE_WITH_BACKGROUND,
    MIDDLE_SWIPE_WITHOUT_BACKGROUND
}
