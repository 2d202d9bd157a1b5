/*
 * Decides which tutorial to offer on each show call. Edit mode comes first when the manager says
 * it is due, otherwise the avatars tutorial when the source asks for it. Quick actions are offered
 * only if neither was chosen, using the configured design. tutorialShown makes later show calls
 * skip quick actions until hide clears it. hide also drops the avatars source.
 */
package ru.pelraro.fragments.tutorial;

import android.os.Bundle;

import ru.pelraro.ui.AvatarsSource;

public class TutorialPresenter implements TutorialController {
    private final TutorialCallbacks callbacks;
    private final TutorialManager manager;

    private AvatarsSource avatarsSource;
    private TutorialHost host;

    private boolean tutorialShown = false;

    public TutorialPresenter(TutorialCallbacks callbacks, AvatarsSource avatarsSource,
                             TutorialHost host, TutorialManager manager) {
        this.callbacks = callbacks;
        this.avatarsSource = avatarsSource;
        this.host = host;
        this.manager = manager;
    }

    @Override
    public void hide() {
        tutorialShown = false;
        avatarsSource = null;
    }

    @Override
    public void show() {
        showEditModeOrAvatars();
        if (!tutorialShown) {
            showQuickActionsIfEnabled();
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // A quick-actions overlay still visible when state is saved switches its preference back
        // on, so it can appear again after recreation.
        if (host.isTutorialShown()) {
            manager.setQuickActionsTutorialEnabled(true);
        }
    }

    private void showEditModeOrAvatars() {
        if (manager.shouldShowEditModeTutorial()) {
            tutorialShown = true;
            callbacks.onShowEditMode();
        } else if (avatarsSource != null && avatarsSource.shouldShowAvatarsTutorial()) {
            tutorialShown = true;
            callbacks.onShowAvatars();
        }
    }

    private void showQuickActionsIfEnabled() {
        if (manager.shouldShowQuickActionsTutorial()) {
            callbacks.onShowQuickActions(manager.getDesignType());
        }
    }
}
