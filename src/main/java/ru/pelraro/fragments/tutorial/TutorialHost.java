/*
 * Lets presenters and observers ask whether a tutorial overlay is currently on screen.
 */
package ru.pelraro.fragments.tutorial;

public interface TutorialHost {
    boolean isTutorialShown();
}
