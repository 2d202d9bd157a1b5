/*
 * Checks the mail list tutorials end to end and piece by piece. The first test fills the stub
 * server with twelve mails, counts a launch, opens MainActivity and follows the quick actions
 * overlay through a refresh and a scroll, then counts three more launches and checks that the edit
 * mode tutorial appears and a touch dismisses it. The other tests drive TutorialManager's launch
 * counters directly and TutorialPresenter through recording callbacks. Launches are counted by
 * LaunchCounter.countLaunch and by each TutorialManager that is built, so the order of those calls
 * decides what every assertion sees.
 */
package ru.pelraro.fragments.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.my.mail.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.pelraro.StubbedApplication;
import ru.pelraro.fragments.mailbox.MailsFragment;
import ru.pelraro.fragments.view.quickactions.QuickActionsTutorialView;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.mailbox.content.impl.MailsEntityManager;
import ru.pelraro.ui.MainActivity;
import ru.pelraro.util.LaunchCounter;

/**
 * The mail list's tutorials with the etalon configuration: both tutorials on, quick actions from
 * launch 2 in the small design, edit mode after more than 3 launches (2 without interaction), then
 * after more than 5 (4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApplication.class)
public class MailsListTutorialTest {
    /**
     * The application context, shared by AccountManager, LaunchCounter and every TutorialManager
     * here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tutorialsOverTheAppsMailList() throws Exception {
        try {
            AccountManager.get(context).addAccountExplicitly(new Account("user@pelraro.example", "com.my.mail"), null, null);
            // The server's array for the account is changed in place: mails put into it later are
            // served on the next refresh.
            JSONArray messages = StubbedApplication.server.messages("user@pelraro.example");
            for (int i = 0; i < 12; i++) {
                // Ids "20" to "211", all read, in folder 0, with dates rising by one per mail.
                messages.put(new JSONObject().put("id", "2" + i).put("folder", 0).put("subject", "Mail " + i)
                        .put("from", "Sender " + i).put("date", 1600000000 + i).put("unread", false));
            }
            // The second launch.
            LaunchCounter.countLaunch(context);
            // With the launch counted just above, the app is at launch 2, the quick actions start
            // counter, so the overlay shows on the first render.
            MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = mailList(first);
            // The overlay is taken as the third child of the second row of the list.
            QuickActionsTutorialView overlay = (QuickActionsTutorialView) ((ViewGroup) list.getChildAt(1)).getChildAt(2);
            assertEquals(TutorialDesignType.SMALL_SWIPE_WITH_BACKGROUND, overlay.getDesignType());
            // Showing the overlay once turns the quick actions flag off, so it is not shown again.
            assertFalse(TutorialManager.from(context).shouldShowQuickActionsTutorial());
            assertEquals("SwipeTutorial_View {}", ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg);

            // A refresh brings a newer mail while the overlay shows: it stays, on one row of the list.
            messages.put(new JSONObject().put("id", "30").put("folder", 0).put("subject", "Newer")
                    .put("from", "Sender").put("date", 1800000000).put("unread", true));
            MailsEntityManager mails = new MailsEntityManager(CommonDataManager.from(context));
            // load() starts the refresh and does not wait for it; the loop below polls the cache
            // for the result.
            mails.refresh(0L).load();
            List<MailMessage> refreshed = mails.getFromCache(0L).load().get(5, TimeUnit.SECONDS);
            // The refresh finishes in the background, so the cache is read again up to 100 times,
            // 20 ms apart, until it holds 16 mails.
            for (int i = 0; i < 100 && refreshed.size() < 16; i++) {
                Thread.sleep(20);
                refreshed = mails.getFromCache(0L).load().get(5, TimeUnit.SECONDS);
            }
            ((MailsFragment) first.getSupportFragmentManager().getFragments().get(0)).getMailsAdapter().setMails(refreshed);
            shadowOf(Looper.getMainLooper()).idle();
            List<QuickActionsTutorialView> overlays = new ArrayList<>();
            // Counts the rows whose last child is an overlay; exactly one means the rebind moved
            // the overlay and did not duplicate it.
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) list.getChildAt(i);
                if (row.getChildAt(row.getChildCount() - 1) instanceof QuickActionsTutorialView) {
                    overlays.add((QuickActionsTutorialView) row.getChildAt(row.getChildCount() - 1));
                }
            }
            assertEquals(1, overlays.size());
            overlay = overlays.get(0);
            // Scrolling by three row heights takes the overlay's row off screen, and the overlay
            // is detached with it.
            list.scrollBy(0, list.getChildAt(0).getHeight() * 3);
            assertNull(overlay.getParent());

            // Three more launches (each TutorialManager counts one), none with user interaction.
            for (int i = 0; i < 3; i++) {
                // The instance is thrown away; only the launch its constructor counts matters.
                new TutorialManager(context);
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            mailList(activity);
            // The launch count is now above 3 with no interaction, so the new activity puts the
            // edit mode tutorial into main_container.
            Fragment tutorial = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertTrue(tutorial instanceof EditModeTutorialFragment);
            // The first showing stores SHOWN_ONCE under the status key.
            assertEquals("SHOWN_ONCE", PreferenceManager.getDefaultSharedPreferences(context).getString("tutorial_edit_menu_status_key", null));
            // A single touch-down at (100, 300) anywhere on the activity is enough; after idling,
            // the tutorial fragment is no longer added.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(tutorial.isAdded());
        } finally {
            // In finally, so the stub server is stopped even when an assertion fails.
            StubbedApplication.server.stop();
        }
    }

    @Test
    public void managerCountsLaunchesForEachShowing() {
        // Launches 1 to 3: not yet more than 3.
        TutorialManager manager = TutorialManager.from(context);
        new TutorialManager(context);
        new TutorialManager(context);
        assertFalse(manager.shouldShowEditModeTutorial());
        // The fourth launch is more than 3, so the tutorial is due.
        new TutorialManager(context);
        assertTrue(manager.shouldShowEditModeTutorial());
        // Interaction restarts the count of launches without it: launches 5 and 6 are only 2
        // since, and launch 7 is the third, more than 2.
        manager.onUserInteraction();
        new TutorialManager(context);
        new TutorialManager(context);
        assertFalse(manager.shouldShowEditModeTutorial());
        new TutorialManager(context);
        assertTrue(manager.shouldShowEditModeTutorial());

        // The launches count again from the first showing; the 3 without interaction go on.
        manager.onEditModeTutorialShown();
        // Five launches since the showing are not more than 5; the sixth one is.
        for (int i = 0; i < 5; i++) {
            new TutorialManager(context);
        }
        assertFalse(manager.shouldShowEditModeTutorial());
        new TutorialManager(context);
        assertTrue(manager.shouldShowEditModeTutorial());
        // After the second showing, even ten more launches do not make it due again.
        manager.onEditModeTutorialShown();
        for (int i = 0; i < 10; i++) {
            new TutorialManager(context);
        }
        assertFalse(manager.shouldShowEditModeTutorial());

        // The app's one counted launch is below the start counter 2, which is reached inclusively.
        assertFalse(manager.shouldShowQuickActionsTutorial());
        // This launch takes the count from 1 to 2, and the design type is the small one.
        LaunchCounter.countLaunch(context);
        assertTrue(manager.shouldShowQuickActionsTutorial());
        assertEquals(TutorialDesignType.SMALL_SWIPE_WITH_BACKGROUND, manager.getDesignType());
    }

    @Test
    public void presenterShowsEditModeOrAvatarsBeforeQuickActions() {
        final List<String> shown = new ArrayList<>();
        // The callbacks only record which tutorial the presenter chose, in order.
        TutorialController.TutorialCallbacks callbacks = new TutorialController.TutorialCallbacks() {
            @Override
            public void onShowEditMode() {
                shown.add("edit mode");
            }

            @Override
            public void onShowAvatars() {
                shown.add("avatars");
            }

            @Override
            public void onShowQuickActions(TutorialDesignType designType) {
                shown.add("quick actions");
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onHide() {
            }
        };
        TutorialManager manager = TutorialManager.from(context);
        LaunchCounter.countLaunch(context);
        // With the first supplier true the presenter shows avatars; with it false it goes on to
        // quick actions.
        new TutorialPresenter(callbacks, () -> true, () -> false, manager).show();
        new TutorialPresenter(callbacks, () -> false, () -> false, manager).show();
        // hide() lets go of the avatars source: a later show() goes on to quick actions.
        TutorialPresenter hidden = new TutorialPresenter(callbacks, () -> true, () -> false, manager);
        hidden.hide();
        hidden.show();
        // Three more managers take the launch count past 3, and edit mode then comes ahead of
        // quick actions.
        for (int i = 0; i < 3; i++) {
            new TutorialManager(context);
        }
        new TutorialPresenter(callbacks, () -> false, () -> false, manager).show();
        assertEquals(Arrays.asList("avatars", "quick actions", "quick actions", "edit mode"), shown);

        // saveState(null) turns the disabled quick actions tutorial back on only when the third
        // supplier returns true.
        manager.setQuickActionsTutorialEnabled(false);
        new TutorialPresenter(callbacks, () -> false, () -> false, manager).saveState(null);
        assertFalse(manager.shouldShowQuickActionsTutorial());
        new TutorialPresenter(callbacks, () -> false, () -> true, manager).saveState(null);
        assertTrue(manager.shouldShowQuickActionsTutorial());
    }

    /**
     * Waits until the list has at least 4 rows, up to 100 rounds; each round advances the main
     * looper by 50 ms and sleeps 20 ms of real time so background loading can finish, and a last
     * round delivers what arrived after the loop.
     */
    private static RecyclerView mailList(MainActivity activity) throws Exception {
        RecyclerView list = ((MailsFragment) activity.getSupportFragmentManager().getFragments().get(0)).getRecyclerView();
        for (int i = 0; i < 100 && list.getChildCount() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list;
    }
}
