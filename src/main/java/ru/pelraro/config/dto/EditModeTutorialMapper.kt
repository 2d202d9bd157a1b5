/*
 * Copies edit-mode tutorial settings from PackInfo into a private data class that implements
 * EditModeTutorial, so callers read the values through that interface instead of the PackInfo
 * type.
 */
package ru.pelraro.config.dto

import ru.pelraro.mailapp.StickerCatalog.PackInfo
import ru.pelraro.mailbox.content.Configuration.EditModeTutorial

class EditModeTutorialMapper {
    /**
     * Inside with(), each min-prefixed launch count is read from the settings and passed unchanged
     * as the matching launches value; no range or sign check is made.
     */
    fun mapEditModeTutorial(editModeTutorial: PackInfo.EditModeTutorialSettings): EditModeTutorial = with(editModeTutorial) {
        EditModeTutorialImpl(
                isEnabled = isEnabled,
                launchesBeforeFirstShowing = minLaunchesBeforeFirstShowing,
                launchesBeforeSecondShowing = minLaunchesBeforeSecondShowing,
                launchesWithoutUserInteractionBeforeFirstShowing = minLaunchesWithoutUserInteractionBeforeFirstShowing,
                launchesWithoutUserInteractionBeforeSecondShowing = minLaunchesWithoutUserInteractionBeforeSecondShowing
        )
    }

    /**
     * As a data class, two instances with equal fields compare equal. Its properties are private,
     * so reading them only goes through the interface getters.
     */
    private data class EditModeTutorialImpl(
            private val isEnabled: Boolean,
            private val launchesBeforeFirstShowing: Int,
            private val launchesBeforeSecondShowing: Int,
            private val launchesWithoutUserInteractionBeforeFirstShowing: Int,
            private val launchesWithoutUserInteractionBeforeSecondShowing: Int
    ) : EditModeTutorial {
        override fun isEnabled(): Boolean = isEnabled
        override fun getLaunchesBeforeFirstShowing(): Int = launchesBeforeFirstShowing
        override fun getLaunchesBeforeSecondShowing(): Int = launchesBeforeSecondShowing
        override fun getLaunchesWithoutUserInteractionBeforeFirstShowing(): Int = launchesWithoutUserInteractionBeforeFirstShowing
        override fun getLaunchesWithoutUserInteractionBeforeSecondShowing(): Int = launchesWithoutUserInteractionBeforeSecondShowing
    }

}
