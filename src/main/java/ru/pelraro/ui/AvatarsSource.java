/*
 * MainActivity answers with whether its edit-mode tutorial fragment is present.
 */
package ru.pelraro.ui;

/**
 * Tells the mail list whether the avatar marks of the edit-mode tutorial are to be shown.
 */
public interface AvatarsSource {
    boolean shouldShowAvatarsTutorial();
}
