/*
 * Holds a context. Each create call builds a new TutorialPresenter from the given callbacks,
 * avatar source and host, plus the TutorialManager looked up from that context.
 */
package ru.pelraro.fragments.mailbox;

import android.content.Context;

import ru.pelraro.fragments.tutorial.TutorialController;
import ru.pelraro.fragments.tutorial.TutorialHost;
import ru.pelraro.fragments.tutorial.TutorialManager;
import ru.pelraro.fragments.tutorial.TutorialPresenter;
import ru.pelraro.ui.AvatarsSource;

/**
 * Makes the tutorial controller of a mail list over the app's {@link TutorialManager}; the app
 * registers one in the Locator.
 */
public class TutorialManagerProvider {
    private final Context mContext;

    public TutorialManagerProvider(Context context) {
        mContext = context;
    }

    public TutorialPresenter create(TutorialController.TutorialCallbacks callbacks, AvatarsSource avatarsSource, TutorialHost host) {
        // The manager is looked up on every call, not cached.
        return new TutorialPresenter(callbacks, avatarsSource, host, TutorialManager.from(mContext));
    }
}
