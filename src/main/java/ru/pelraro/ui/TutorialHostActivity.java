/*
 * MainActivity implements this and returns itself for both.
 */
package ru.pelraro.ui;

/**
 * An activity that hosts the mail list's tutorials.
 */
public interface TutorialHostActivity {
    AvatarsSource getAvatarsSource();

    AvatarsView getAvatarsView();
}
