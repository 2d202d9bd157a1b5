/*
 * Implemented by MainActivity: the first call adds the tutorial fragment, and later calls pass new
 * avatar points to it.
 */
package ru.pelraro.ui;

import ru.pelraro.fragments.view.EditModeTutorialView;

/**
 * Shows the edit-mode tutorial over the mail list at the given avatar points, and moves it.
 */
public interface AvatarsView {
    void showEditModeTutorial(EditModeTutorialView.AvatarsParams avatarsParams);

    void updateEditModeTutorial(EditModeTutorialView.AvatarsParams avatarsParams);
}
