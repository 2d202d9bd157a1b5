/*
 * Runs the mail-list tutorials for a MailsFragment, which forwards its lifecycle here. The
 * fragment calls bindHost, restoreState, onViewCreated, saveState, onDestroyView and unbindHost. A
 * TutorialController created in restoreState decides what is due and calls back through
 * TutorialCallbacks. The edit-mode tutorial is drawn by the host activity's AvatarsView, using the
 * avatar positions of the first two rows below the top visible one. The quick-actions tutorial
 * attaches a QuickActionsTutorialView to the row one below the first visible position. A scroll
 * listener removes that overlay, and an adapter observer moves it when data changes. Whether
 * quickActionsTutorialView is non-null is the single flag for "quick-actions tutorial shown".
 */
package ru.pelraro.fragments.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.my.mail.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.analytics.Analytics;
import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.analytics.NoOpAnalyticsContext;
import ru.pelraro.fragments.mailbox.MailsFragment;
import ru.pelraro.fragments.mailbox.TutorialManagerProvider;
import ru.pelraro.fragments.settings.BaseSettingsActivity;
import ru.pelraro.fragments.view.EditModeTutorialView;
import ru.pelraro.fragments.view.quickactions.QuickActionView;
import ru.pelraro.fragments.view.quickactions.QuickActionsAdapter;
import ru.pelraro.fragments.view.quickactions.QuickActionsTutorialView;
import ru.pelraro.ui.AvatarsSource;
import ru.pelraro.ui.AvatarsView;
import ru.pelraro.ui.MainActivity;
import ru.pelraro.ui.TutorialHostActivity;
import ru.pelraro.utils.Locator;

public class MailsListTutorialDelegate implements TutorialController.TutorialCallbacks, TutorialHost {

    private final MailsFragment fragment;
    private final TutorialManager tutorialManager;

    /**
     * Created in restoreState. saveState, onDestroyView and tryShowEditModeTutorial use it without
     * a null check, so restoreState must run before them.
     */
    private TutorialController tutorial;

    /**
     * Set by bindHost and passed to the controller when restoreState creates it, so bindHost must
     * come first for the controller to see a source at all.
     */
    @Nullable
    private AvatarsSource avatarsSource;

    @Nullable
    private AvatarsView avatarsView;

    @Nullable
    private QuickActionsTutorialView quickActionsTutorialView;

    @Nullable
    private TutorialScrollListener scrollListener;

    /**
     * The observer holds this delegate only weakly, so it cannot keep the delegate alive through
     * the adapter.
     */
    private AdapterChangeObserver adapterObserver;

    private boolean tutorialAllowed = true;
    /**
     * Read back from saved state. saveState always writes true, so every restored instance counts
     * as recreated and skips the "SwipeTutorial_View" event.
     */
    private boolean wasChangedOrientation = false;
    /**
     * Set when an opened row is bound, and cleared by onResumeTutorialCheck. While it is set,
     * onTutorialAction logs the user's actions.
     */
    private boolean pendingShow = false;

    public MailsListTutorialDelegate(MailsFragment fragment) {
        this.fragment = fragment;
        // The fragment must already have a context here, since the manager is found through it.
        tutorialManager = TutorialManager.from(this.fragment.getContext());
    }

    public void bindHost(TutorialHostActivity hostActivity) {
        avatarsSource = hostActivity.getAvatarsSource();
        avatarsView = hostActivity.getAvatarsView();
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
        tutorial = createTutorial();
        if (savedInstanceState != null) {
            wasChangedOrientation = savedInstanceState.getBoolean("was_changed_screen_orientation");
        }
    }

    public void onViewCreated(View root, Bundle savedInstanceState) {
        adapterObserver = new AdapterChangeObserver(this, this);
        // The adapter must be set on the recycler view before this call. The observer only calls
        // onRefresh while a quick-actions overlay is shown.
        getRecyclerView().getAdapter().registerAdapterDataObserver(adapterObserver);
    }

    public void saveState(Bundle outState) {
        tutorial.saveState(outState);
        // Written as true on every save, so any later restore sees the flag set.
        outState.putBoolean("was_changed_screen_orientation", true);
    }

    public void pauseTutorial() {
        tutorialAllowed = false;
    }

    public void resumeTutorial() {
        tutorialAllowed = true;
    }

    public void onDestroyView() {
        adapterObserver = null;
        // hide resets the controller's shown flag and drops its avatars source. It does not remove
        // an overlay that is already attached.
        tutorial.hide();
    }

    public void unbindHost() {
        avatarsSource = null;
        avatarsView = null;
    }

    @Override
    public void onShowEditMode() {
        if (avatarsView != null) {
            // The tutorial needs the positions of two rows. If either row or avatar is missing,
            // nothing is shown and the edit-mode status does not advance. The controller has still
            // marked a tutorial as shown, so quick actions are skipped for that show call.
            EditModeTutorialView.AvatarsParams avatarsParams = buildAvatarsParams();
            if (avatarsParams != null) {
                notifyActivityTutorialShown();
                avatarsView.showEditModeTutorial(avatarsParams);
                // Advances the stored edit-mode status and resets the launch counter that the next
                // showing is measured against.
                tutorialManager.onEditModeTutorialShown();
            }
        }
    }

    @Override
    public void onShowAvatars() {
        if (avatarsView != null && buildAvatarsParams() != null) {
            avatarsView.updateEditModeTutorial(buildAvatarsParams());
        }
    }

    @Override
    public void onShowQuickActions(TutorialDesignType designType) {
        // The target is the row at offset 1 from the first visible position. If the user already
        // has it opened, the tutorial is switched off without being shown.
        QuickActionView quickView = findQuickActionAt(1);
        if (quickView != null) {
            if (quickView.isOpened()) {
                tutorialManager.setQuickActionsTutorialEnabled(false);
            } else {
                // Any overlay on another row is detached first, so at most one row carries the
                // overlay.
                dismissQuickActionsTutorial();

                scrollListener = new TutorialScrollListener(tutorialCallback);
                getRecyclerView().addOnScrollListener(scrollListener);
                notifyActivityTutorialShown();
                // After the dismissal the field is normally null and a fresh overlay is inflated.
                // An overlay with no parent survives the dismissal and is reused with its old
                // design.
                if (!isTutorialShown()) {
                    quickActionsTutorialView = createQuickActionsTutorialView();
                    quickActionsTutorialView.setDesignType(designType);
                    quickActionsTutorialView.setCallbacks(this);
                }
                quickView.setTutorialCallbacks(this);
                quickView.startTutorial();
                quickView.addView(quickActionsTutorialView);
                // The stored flag is cleared as soon as the tutorial appears; saveState sets it
                // again if the overlay is still visible, so a recreated screen can show it again.
                tutorialManager.setQuickActionsTutorialEnabled(false);

                if (!wasChangedOrientation) {
                    logTutorialView();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Called by the adapter observer after a data change. If the row now at offset 1 is not
        // opened, the overlay moves to that row.
        QuickActionView quickView = findQuickActionAt(1);
        if (quickView != null && !quickView.isOpened()) {
            QuickActionView shownQuickAction = findShownQuickAction();
            if (shownQuickAction != null) {
                // The design is read before detachTutorial, because detaching clears the field it
                // comes from.
                TutorialDesignType currentDesign = quickActionsTutorialView.getDesignType();
                detachTutorial(shownQuickAction);
                onShowQuickActions(currentDesign);
            }
        }
    }

    @Override
    public void onHide() {
        // Unlike detachTutorial, the overlay is faded out rather than dropped at once.
        getRecyclerView().removeOnScrollListener(scrollListener);
        final QuickActionView quickActionView = findShownQuickAction();
        if (quickActionView != null) {
            quickActionView.setTutorialCallbacks(null);
            final QuickActionsTutorialView fadingView = quickActionsTutorialView;
            fadingView.stopAnimation();
            // Fades out over 100 ms. The overlay is removed and the field cleared only when the
            // animation ends, so isTutorialShown stays true until then, unless a new overlay
            // took the field meanwhile.
            fadingView.animate().setDuration(100)
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            quickActionView.removeView(fadingView);
                            if (quickActionsTutorialView == fadingView) {
                                quickActionsTutorialView = null;
                            }
                        }
                    });
        }
    }

    private void dismissQuickActionsTutorial() {
        QuickActionView shownQuickAction = findShownQuickAction();
        if (shownQuickAction != null) {
            detachTutorial(shownQuickAction);
        }
    }

    /**
     * Precondition: an overlay is attached to shownQuickAction; callers get the row from
     * findShownQuickAction. The animation is stopped before the view is removed. The field is
     * cleared so isTutorialShown turns false straight away.
     */
    private void detachTutorial(@NonNull QuickActionView shownQuickAction) {
        getRecyclerView().removeOnScrollListener(scrollListener);
        shownQuickAction.setTutorialCallbacks(null);
        quickActionsTutorialView.stopAnimation();
        shownQuickAction.stopTutorial();
        shownQuickAction.removeView(quickActionsTutorialView);
        quickActionsTutorialView = null;
        shownQuickAction.setTutorialActive(false);
    }

    @Override
    public boolean isTutorialShown() {
        return quickActionsTutorialView != null;
    }

    public void tryShowEditModeTutorial() {
        // Three rows must be visible, because the avatar positions are read at offsets 1 and 2:
        // with 2 items the check fails and nothing is asked of the controller. The controller may
        // still pick quick actions instead of edit mode.
        boolean needShow = tutorialManager.isAvatarsEnabled() &&
                tutorialAllowed &&
                getItemCount() > 2;
        if (needShow) {
            tutorial.show();
        }
    }

    public void onItemBound(QuickActionsAdapter.ItemHolder holder) {
        if (holder.itemView instanceof QuickActionView) {
            QuickActionView quickActionView = (QuickActionView) holder.itemView;
            // An already opened row marks the swipe tutorial as pending and logs "Show" on each
            // such bind.
            if (quickActionView.isOpened()) {
                pendingShow = true;
                logTutorialShow();
            }
        }
    }

    public void onResumeTutorialCheck() {
        // A pending show that reaches this check without a recorded action is logged once as
        // "HideNoAction" and cleared.
        if (pendingShow) {
            pendingShow = false;
            logTutorialHideNoAction();
        }
    }

    public void onTutorialAction(String action) {
        if (pendingShow) {
            logTutorialAction(action);
        }
    }

    @Analytics
    private void logTutorialAction(String action) {
        Context context = getContext();
        Map<String, String> params = new LinkedHashMap<>();
        // String.valueOf turns a null action into the text "null" instead of failing.
        params.put("Action", String.valueOf(action));
        if (!(context instanceof NoOpAnalyticsContext)) {
            AnalyticsTracker.from(context).logEvent("SwipeTutorial_Action", params);
        }
    }

    @Analytics
    private void logTutorialView() {
        Context context = getContext();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The event carries no parameters; it is sent only when the context is not a
        // NoOpAnalyticsContext.
        if (!(context instanceof NoOpAnalyticsContext)) {
            AnalyticsTracker.from(context).logEvent("SwipeTutorial_View", params);
        }
    }

    @Analytics
    private void logTutorialShow() {
        Context context = getContext();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("Action", "Show");
        if (!(context instanceof NoOpAnalyticsContext)) {
            AnalyticsTracker.from(context).logEvent("SwipeTutorial_Action", params);
        }
    }

    @Analytics
    private void logTutorialHideNoAction() {
        Context context = getContext();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("Action", "HideNoAction");
        if (!(context instanceof NoOpAnalyticsContext)) {
            AnalyticsTracker.from(context).logEvent("SwipeTutorial_Action", params);
        }
    }

    private int getItemCount() {
        return fragment.getMailsAdapter().getItemCount();
    }

    @Keep
    private Context getContext() {
        return fragment.getContext();
    }

    @Nullable
    private QuickActionView findShownQuickAction() {
        if (isTutorialShown()) {
            // The overlay is only ever added to a QuickActionView, so its parent can be cast. An
            // overlay that is not attached yields null.
            return (QuickActionView) quickActionsTutorialView.getParent();
        }
        return null;
    }

    private RecyclerView getRecyclerView() {
        return fragment.getRecyclerView();
    }

    private TutorialController createTutorial() {
        return Locator.from(fragment.getContext())
                .locate(TutorialManagerProvider.class)
                .create(this, avatarsSource, this);
    }

    @NonNull
    private QuickActionsTutorialView createQuickActionsTutorialView() {
        return QuickActionsTutorialView.inflate(LayoutInflater.from(fragment.getContext()));
    }

    @Nullable
    private EditModeTutorialView.AvatarsParams buildAvatarsParams() {
        // The size follows the large-avatars setting, so the highlight matches how rows are drawn.
        EditModeTutorialView.AvatarsSize avatarsSize = BaseSettingsActivity.isLargeAvatarsEnabled(fragment.getContext())
                ? EditModeTutorialView.AvatarsSize.LARGE
                : EditModeTutorialView.AvatarsSize.SMALL;
        QuickActionView firstItem = findQuickActionAt(1);
        QuickActionView secondItem = findQuickActionAt(2);
        if (firstItem == null || secondItem == null) {
            return null;
        }
        Point firstAvatarPoint = getAvatarPoint(firstItem);
        Point secondAvatarPoint = getAvatarPoint(secondItem);
        if (firstAvatarPoint == null || secondAvatarPoint == null) {
            return null;
        }
        return new EditModeTutorialView.AvatarsParams(firstAvatarPoint, secondAvatarPoint, avatarsSize);
    }

    @Nullable
    private QuickActionView findQuickActionAt(int offset) {
        LinearLayoutManager lm = fragment.getLayoutManager();
        // Offsets count from the first visible position and need more children than the offset.
        // Offset 2 needs at least three children. A view that is not a QuickActionView at that
        // position also yields null.
        if (lm == null || lm.getChildCount() <= offset) {
            return null;
        }
        View childAt = lm.findViewByPosition(lm.findFirstVisibleItemPosition() + offset);
        if (childAt instanceof QuickActionView) {
            return (QuickActionView) childAt;
        }
        return null;
    }

    @Nullable
    private Point getAvatarPoint(QuickActionView quickActionView) {
        // The checkbox is preferred, and the icon is used when the row has no checkbox.
        View view = findFirstViewById(quickActionView, R.id.checkbox, R.id.icon);
        if (view != null) {
            int[] rvCoord = new int[2];
            int[] targetCoord = new int[2];
            getRecyclerView().getLocationInWindow(rvCoord);
            view.getLocationInWindow(targetCoord);
            // Window coordinates are made relative to the recycler view. A target at (120, 540)
            // with the list at (0, 200) gives (120, 340).
            return new Point(targetCoord[0] - rvCoord[0], targetCoord[1] - rvCoord[1]);
        }
        return null;
    }

    @Nullable
    private View findFirstViewById(@NonNull View view, @IdRes int... ids) {
        View result = null;
        for (int id : ids) {
            result = view.findViewById(id);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    private void notifyActivityTutorialShown() {
        // The host activity must be a MainActivity for this cast. Before attach or after detach
        // the activity is null and nothing is sent.
        MainActivity activity = (MainActivity) fragment.getActivity();
        if (activity != null) {
            activity.onTutorialShown();
        }
    }

    private static class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
        private final WeakReference<TutorialHost> tutorialRef;
        private final WeakReference<TutorialController.TutorialCallbacks> callbacksRef;

        private AdapterChangeObserver(TutorialHost tutorialHost, TutorialController.TutorialCallbacks callbacks) {
            tutorialRef = new WeakReference<>(tutorialHost);
            callbacksRef = new WeakReference<>(callbacks);
        }

        @Override
        public void onChanged() {
            TutorialHost tutorialHost = tutorialRef.get();
            TutorialController.TutorialCallbacks callbacks = callbacksRef.get();
            // Both targets must still be alive, and a quick-actions overlay must be shown;
            // otherwise a data change is ignored.
            if (tutorialHost != null && callbacks != null && tutorialHost.isTutorialShown()) {
                callbacks.onRefresh();
            }
        }
    }

    public static class TutorialScrollListener extends RecyclerView.OnScrollListener {
        private final ScrollTutorialCallback callback;

        public TutorialScrollListener(ScrollTutorialCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Fires on every scroll event while the first visible position is past the threshold.
            // With the threshold of 1, position 2 triggers dismissal and position 1 does not.
            if (lm.findFirstVisibleItemPosition() > callback.getThreshold()) {
                callback.onThresholdReached();
            }
        }
    }

    interface ScrollTutorialCallback {
        int getThreshold();
        void onThresholdReached();
    }

    /**
     * Scrolling the first visible position past 1 removes the quick-actions overlay at once;
     * dismissQuickActionsTutorial does nothing when no overlay is attached.
     */
    private final ScrollTutorialCallback tutorialCallback = new ScrollTutorialCallback() {
        @Override
        public void onThresholdReached() {
            dismissQuickActionsTutorial();
        }

        @Override
        public int getThreshold() {
            return 1;
        }
    };
}
