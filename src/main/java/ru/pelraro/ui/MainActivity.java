/*
 * On first creation it adds the mail list fragment and a new FolderAccessProcessor. On recreation
 * the fragment manager brings the fragments back and the processor is read from the saved state;
 * in both cases this activity becomes the processor's host. The processor calls back into
 * refreshFolder and the host's fragment methods, and FolderPasswordDialog reaches it through
 * getFolderAccessProcessor. For the tutorials the activity is both AvatarsSource and AvatarsView,
 * finding the edit-mode tutorial fragment by a single tag.
 */
package ru.pelraro.ui;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.my.mail.R;

import ru.pelraro.fragments.mailbox.MailsFragment;
import ru.pelraro.fragments.settings.pin.PinHost;
import ru.pelraro.fragments.tutorial.EditModeTutorialFragment;
import ru.pelraro.fragments.tutorial.TutorialManager;
import ru.pelraro.fragments.view.EditModeTutorialView;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.FolderAccessProcessor;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.mailbox.content.impl.MailsEntityManager;
import ru.pelraro.util.log.Log;

/**
 * The launcher screen: the mail list of the signed-in account's Inbox, with its tutorials. It
 * resolves denied folder access with its {@link FolderAccessProcessor}, kept in its saved state.
 */
public class MainActivity extends FragmentActivity
        implements PinHost, FolderAccessProcessor.Host, TutorialHostActivity, AvatarsSource, AvatarsView {

    private static final Log LOG = Log.getLog(MainActivity.class);
    private static final String FOLDER_ACCESS_PROCESSOR = "folder_access_processor";
    private static final String TAG_EDIT_MODE_TUTORIAL = "edit_mode_tutorial";

    private FolderAccessProcessor mFolderAccessProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            // Only done without saved state: after recreation the fragment manager restores the
            // list itself, and adding it again would stack a second one.
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MailsFragment()).commit();
            mFolderAccessProcessor = new FolderAccessProcessor();
        } else {
            mFolderAccessProcessor = (FolderAccessProcessor) savedInstanceState.getSerializable(FOLDER_ACCESS_PROCESSOR);
        }
        // Set after either branch, because a restored processor comes out of the bundle while this
        // activity object is new.
        mFolderAccessProcessor.setHost(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved with the rest of the state so that a pending folder access survives recreation;
        // onCreate reads it back under the same key.
        outState.putSerializable(FOLDER_ACCESS_PROCESSOR, mFolderAccessProcessor);
    }

    @Override
    public void onPinAccepted() {
        // Whoever waits on this screen learns that the PIN was accepted.
        setResult(RESULT_OK);
    }

    public FolderAccessProcessor getFolderAccessProcessor() {
        return mFolderAccessProcessor;
    }

    @Override
    public void onFolderAccessDenied() {
        // Nothing on this screen waits for the denied access.
    }

    /**
     * Loads the folder's mails from the server again, then lets the processor retry access.
     */
    @Override
    public void refreshFolder(final MailBoxFolder folder) {
        try {
            // If refresh throws AccessibilityException, the callback is never attached, and only
            // the log learns of it; the processor hears nothing.
            new MailsEntityManager(CommonDataManager.from(this)).refresh(folder.getId())
                    .withCompleteCallback(new DataManager.Callback<DataManager.HeaderEventListener>() {
                        @Override
                        public void handle(DataManager.Call<DataManager.HeaderEventListener> call) {
                            // Hands the folder back to the processor once the load completes.
                            mFolderAccessProcessor.onFolderRefreshed(folder);
                        }
                    }).load();
        } catch (AccessibilityException e) {
            LOG.e("Unable to refresh folder " + folder.getId(), e);
        }
    }

    @Override
    public void addFragment(Fragment fragment, String tag) {
        // Added with a tag and no container, so the fragment has no view here; findFragmentByTag
        // finds it once the commit has run.
        getSupportFragmentManager().beginTransaction().add(fragment, tag).commit();
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public boolean isActivityResumed() {
        // RESUMED is the highest lifecycle state, so this is true only between onResume and
        // onPause.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch, key or trackball event also reaches the tutorial manager.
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
        // commitAllowingStateLoss lets the tutorial be added even after onSaveInstanceState,
        // though such an addition may be lost on recreation. The commit runs asynchronously, so
        // the fragment cannot be found by its tag until the transaction has executed.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment, TAG_EDIT_MODE_TUTORIAL).commitAllowingStateLoss();
    }

    @Override
    public void updateEditModeTutorial(EditModeTutorialView.AvatarsParams avatarsParams) {
        EditModeTutorialFragment fragment = getEditModeTutorial();
        // Does nothing while no tutorial is shown, or while its add has not yet executed.
        if (fragment != null) {
            fragment.setAvatarsParams(avatarsParams);
        }
    }

    private EditModeTutorialFragment getEditModeTutorial() {
        // Null when no fragment holds the tag; the cast fails if another kind of fragment was
        // added under it.
        return (EditModeTutorialFragment) getSupportFragmentManager().findFragmentByTag(TAG_EDIT_MODE_TUTORIAL);
    }
}
