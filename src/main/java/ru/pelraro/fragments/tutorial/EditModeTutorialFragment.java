/*
 * Overlay for the edit-mode tutorial. It inflates the tutorial layout and hands its
 * EditModeTutorialView the avatar positions stored in its arguments under "avatar_params". It also
 * tells MainActivity that a tutorial is on screen, and removes itself on the first touch anywhere
 * on its root.
 */
package ru.pelraro.fragments.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.my.mail.R;

import ru.pelraro.fragments.mailbox.BaseTutorialFragment;
import ru.pelraro.fragments.view.EditModeTutorialView;
import ru.pelraro.ui.MainActivity;
import ru.pelraro.ui.TutorialHostActivity;
import ru.pelraro.utils.FragmentLocator;

public class EditModeTutorialFragment extends BaseTutorialFragment {
    private EditModeTutorialView tutorialView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tutorial_edit_mode, container, false);
        root.setOnTouchListener(touchListener);
        tutorialView = root.findViewById(R.id.tutorial_view);
        // Requires arguments that hold an AvatarsParams parcelable under "avatar_params"; without
        // them the view has no positions to draw at.
        tutorialView.setAvatarsParams(getArguments().<EditModeTutorialView.AvatarsParams>getParcelable("avatar_params"));
        FragmentLocator.locate(getActivity(), MainActivity.class).onTutorialShown();
        return root;
    }

    /**
     * Lets the host move the highlights after the list changes. Before onCreateView has run there
     * is no view, and the call does nothing.
     */
    public void setAvatarsParams(EditModeTutorialView.AvatarsParams params) {
        if (tutorialView != null) {
            tutorialView.setAvatarsParams(params);
        }
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The fragment only removes itself when the host is a TutorialHostActivity; in other
            // hosts a touch is consumed but nothing closes. commitAllowingStateLoss keeps a touch
            // that arrives after state was saved from throwing.
            if (getActivity() instanceof TutorialHostActivity) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(EditModeTutorialFragment.this)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .commitAllowingStateLoss();
            }
            // Returning true consumes every touch on the overlay, so it is not passed on to the
            // views behind it.
            return true;
        }
    };
}
