/*
 * Lets a screen drive a tutorial decider through show, hide and saveState, with TutorialCallbacks
 * carrying its choices back.
 */
package ru.pelraro.fragments.tutorial;

import android.os.Bundle;

public interface TutorialController {
    void hide();

    void show();

    void saveState(Bundle outState);

    interface TutorialCallbacks {
        void onShowEditMode();
        void onShowAvatars();
        void onShowQuickActions(TutorialDesignType designType);
        void onRefresh();
        void onHide();
    }
}
