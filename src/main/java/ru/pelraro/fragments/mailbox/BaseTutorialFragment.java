package ru.pelraro.fragments.mailbox;

import android.support.v4.app.Fragment;

/**
 * Base of the tutorial overlays shown over the mail list.
 */
public abstract class BaseTutorialFragment extends Fragment {
}
