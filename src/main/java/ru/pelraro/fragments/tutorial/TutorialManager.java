/*
 * Keeps tutorial scheduling in the default SharedPreferences and answers whether each tutorial is
 * due. Each construction counts one launch, adding one to the total launch counter and one to the
 * launches-without-interaction counter. onUserInteraction resets the second counter, and showing
 * the edit-mode tutorial resets the first. The edit-mode tutorial moves from NEVER_SHOWN to
 * SHOWN_ONCE to SHOWN_TWICE, with separate configured thresholds for the first and second showing.
 * The quick-actions tutorial instead uses LaunchCounter and a flag that stays on until switched
 * off.
 */
package ru.pelraro.fragments.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.my.mail.R;

import ru.pelraro.AppConfigurationProvider;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.util.LaunchCounter;
import ru.pelraro.utils.Locator;

public class TutorialManager {

    private final Context context;

    public TutorialManager(Context context) {
        this.context = context;
        // Every instance counts as one launch at construction, before any question is asked of it.
        init();
    }

    public static TutorialManager from(Context context) {
        return Locator.from(context).locate(TutorialManager.class);
    }

    /**
     * Both counters must be strictly greater than the thresholds for the current stage. With
     * launchesBeforeFirstShowing 3, a fourth launch is needed. SHOWN_TWICE falls to the default
     * branch and is never shown again, and a disabled configuration returns false whatever the
     * status.
     */
    boolean shouldShowEditModeTutorial() {
        boolean shouldShow = false;
        Configuration.EditModeTutorial editModeTutorial = getConfiguration().getEditModeTutorial();
        if (editModeTutorial.isEnabled()) {
            EditModeTutorialStatus status = getEditModeStatus();
            switch (status) {
                case NEVER_SHOWN: {
                    int launches = getAppLaunches();
                    int interactionCount = getLaunchesWithoutInteraction();
                    shouldShow = launches > editModeTutorial.getLaunchesBeforeFirstShowing() &&
                            interactionCount > editModeTutorial.getLaunchesWithoutUserInteractionBeforeFirstShowing();
                    break;
                }
                case SHOWN_ONCE: {
                    int launches = getAppLaunches();
                    int interactionCount = getLaunchesWithoutInteraction();
                    shouldShow = launches > editModeTutorial.getLaunchesBeforeSecondShowing() &&
                            interactionCount > editModeTutorial.getLaunchesWithoutUserInteractionBeforeSecondShowing();
                    break;
                }
                default: {
                    shouldShow = false;
                }
            }
        }
        return shouldShow;
    }

    void onEditModeTutorialShown() {
        // Resetting the launch count makes the second-showing threshold count launches from this
        // showing on. At SHOWN_TWICE neither case matches, so the status stays and only the
        // counter resets.
        resetAppLaunches();
        EditModeTutorialStatus status = getEditModeStatus();
        switch (status) {
            case NEVER_SHOWN: {
                setEditModeStatus(EditModeTutorialStatus.SHOWN_ONCE);
                break;
            }
            case SHOWN_ONCE: {
                setEditModeStatus(EditModeTutorialStatus.SHOWN_TWICE);
                break;
            }
        }
    }

    boolean shouldShowQuickActionsTutorial() {
        Configuration.QuickActionsTutorial quickActionsTutorial = getConfiguration().getQuickActionsTutorial();
        // The launch count here is inclusive (>=), unlike the edit-mode thresholds. The stored
        // flag defaults to true until setQuickActionsTutorialEnabled(false) is called.
        boolean shouldShow = quickActionsTutorial.isEnabled();
        if (shouldShow) {
            long launchesCount = LaunchCounter.getLaunchCount(context);
            shouldShow = launchesCount >= quickActionsTutorial.getStartCounter();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            shouldShow &= preferences.getBoolean(PREF_KEY_QUICK_ACTIONS_TUTORIAL_ENABLED, true);
        }
        return shouldShow;
    }

    void setQuickActionsTutorialEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_KEY_QUICK_ACTIONS_TUTORIAL_ENABLED, enabled)
                .apply();
    }

    boolean isAvatarsEnabled() {
        // When the user never changed the avatar setting, the value comes from a resource default,
        // not false.
        boolean avatarsPrefDefValue = context.getResources().getBoolean(R.bool.prefs_appearance_avatar_default_value);

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_KEY_AVATARS_ENABLED, avatarsPrefDefValue);
    }

    TutorialDesignType getDesignType() {
        return toDesignType(getConfiguration().getQuickActionsTutorial().getDesignName());
    }

    public void onUserInteraction() {
        resetLaunchesWithoutInteraction();
    }

    private Configuration getConfiguration() {
        return AppConfigurationProvider.from(context).getConfiguration();
    }

    /**
     * Unknown design names fall back to SMALL_SWIPE_WITH_BACKGROUND.
     */
    private TutorialDesignType toDesignType(Configuration.QuickActionsTutorial.DesignName designName) {
        switch (designName) {
            case SMALL_SWIPE_WITH_BACKGROUND: {
                return TutorialDesignType.SMALL_SWIPE_WITH_BACKGROUND;
            }
            case MIDDLE_SWIPE_WITH_BACKGROUND: {
                return TutorialDesignType.MIDDLE_SWIPE_WITH_BACKGROUND;
            }
            case MIDDLE_SWIPE_WITHOUT_BACKGROUND: {
                return TutorialDesignType.MIDDLE_SWIPE_WITHOUT_BACKGROUND;
            }
            default: {
                return TutorialDesignType.SMALL_SWIPE_WITH_BACKGROUND;
            }
        }
    }

    private EditModeTutorialStatus getEditModeStatus() {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_KEY_EDIT_MODE_TUTORIAL_STATUS, EditModeTutorialStatus.NEVER_SHOWN.name());
        // The stored text must be the name of an enum constant, otherwise valueOf throws
        // IllegalArgumentException. Without a stored value the status is NEVER_SHOWN.
        return EditModeTutorialStatus.valueOf(value);
    }

    private void setEditModeStatus(EditModeTutorialStatus status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_KEY_EDIT_MODE_TUTORIAL_STATUS, status.name())
                .apply();
    }

    private void init() {
        incrementAppLaunches();
        incrementLaunchesWithoutInteraction();
    }

    private int getAppLaunches() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_KEY_COMMON_APP_LAUNCHES, 0);
    }

    private void incrementAppLaunches() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A read followed by a write with apply, adding one to the stored count, which starts at 0
        // when absent.
        int launches = preferences.getInt(PREF_KEY_COMMON_APP_LAUNCHES, 0);
        preferences.edit()
                .putInt(PREF_KEY_COMMON_APP_LAUNCHES, launches + 1)
                .apply();
    }

    private void resetAppLaunches() {
        // Removing the key makes later reads return the default 0.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(PREF_KEY_COMMON_APP_LAUNCHES)
                .apply();
    }

    private int getLaunchesWithoutInteraction() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_KEY_APP_LAUNCHES_WITHOUT_USER_INTERACTION, 0);
    }

    private void incrementLaunchesWithoutInteraction() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int launchesWithoutInteraction = preferences.getInt(PREF_KEY_APP_LAUNCHES_WITHOUT_USER_INTERACTION, 0);
        preferences.edit()
                .putInt(PREF_KEY_APP_LAUNCHES_WITHOUT_USER_INTERACTION, launchesWithoutInteraction + 1)
                .apply();
    }

    private void resetLaunchesWithoutInteraction() {
        // Removing the key sets the count of launches without interaction back to 0 for later
        // reads.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(PREF_KEY_APP_LAUNCHES_WITHOUT_USER_INTERACTION)
                .apply();
    }


    public enum EditModeTutorialStatus {
        NEVER_SHOWN,
        SHOWN_ONCE,
        SHOWN_TWICE
    }

    /**
     * These keys name stored preferences; changing one drops the value saved under the old key.
     */
    private static final String PREF_KEY_COMMON_APP_LAUNCHES = "common_app_launches";
    private static final String PREF_KEY_APP_LAUNCHES_WITHOUT_USER_INTERACTION = "app_launches_without_user_interaction";
    private static final String PREF_KEY_EDIT_MODE_TUTORIAL_STATUS = "tutorial_edit_menu_status_key";
    private static final String PREF_KEY_QUICK_ACTIONS_TUTORIAL_ENABLED = "tutorial_quick_actions_key";
    private static final String PREF_KEY_AVATARS_ENABLED = "prefs_key_appearance_avatar";
}
