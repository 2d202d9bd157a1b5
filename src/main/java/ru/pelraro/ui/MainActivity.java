package ru.pelraro.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.my.mail.R;

import ru.pelraro.fragments.settings.pin.PinHost;
import ru.pelraro.fragments.mailbox.MailsFragment;
import ru.pelraro.fragments.tutorial.EditModeTutorialFragment;
import ru.pelraro.fragments.tutorial.TutorialManager;
import ru.pelraro.fragments.view.EditModeTutorialView;

/**
 * The launcher screen: the mail list of the signed-in account's Inbox.
 */
public class MainActivity extends FragmentActivity implements PinHost, TutorialHostActivity, AvatarsSource, AvatarsView {
    private static final String TAG_EDIT_MODE_TUTORIAL = "edit_mode_tutorial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MailsFragment()).commit();
        }
    }

    @Override
    public void onPinAccepted() {
        // Whoever waits on this screen learns that the PIN was accepted.
        setResult(RESULT_OK);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        TutorialManager.from(this).onUserInteraction();
    }

    /** A tutorial is over the list; nothing else on this screen has to make way for it. */
    public void onTutorialShown() {
    }

    @Override
    public AvatarsSource getAvatarsSource() {
        return this;
    }

    @Override
    public AvatarsView getAvatarsView() {
        return this;
    }

    /** The avatar marks follow the rows while the edit-mode tutorial is shown. */
    @Override
    public boolean shouldShowAvatarsTutorial() {
        return getEditModeTutorial() != null;
    }

    @Override
    public void showEditModeTutorial(EditModeTutorialView.AvatarsParams avatarsParams) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("avatar_params", avatarsParams);
        EditModeTutorialFragment fragment = new EditModeTutorialFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment, TAG_EDIT_MODE_TUTORIAL).commitAllowingStateLoss();
    }

    @Override
    public void updateEditModeTutorial(EditModeTutorialView.AvatarsParams avatarsParams) {
        EditModeTutorialFragment fragment = getEditModeTutorial();
        if (fragment != null) {
            fragment.setAvatarsParams(avatarsParams);
        }
    }

    private EditModeTutorialFragment getEditModeTutorial() {
        return (EditModeTutorialFragment) getSupportFragmentManager().findFragmentByTag(TAG_EDIT_MODE_TUTORIAL);
    }
}
