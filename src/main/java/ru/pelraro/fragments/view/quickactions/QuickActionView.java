/*
 * Draws a mail over its quick-action buttons and slides the content view left to show them. Open
 * state lives in a set of mail ids shared with the adapter, not in the view, so a recycled row
 * shows the state of whatever mail bind gives it. A touch passes through onInterceptTouchEvent,
 * which takes the gesture after a sideways move. It then reaches onTouchEvent, which on release
 * updates the set and snaps the content into place. The tutorial calls startTutorial, and a swipe
 * while setTutorialActive(true) is in force reports onHide to the callbacks.
 */
package ru.pelraro.fragments.view.quickactions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.my.mail.R;

import java.util.Set;

import ru.pelraro.fragments.tutorial.TutorialController;

/**
 * A mail list row: the mail (avatar icon with the edit-mode checkbox in its place, sender,
 * subject) over its quick actions. A horizontal swipe to the left opens the quick actions, one to
 * the right closes them. As the quick-actions tutorial's row it shows its quick actions once and
 * tells the tutorial when it is swiped.
 */
public class QuickActionView extends FrameLayout {

    private final View mContent;
    /**
     * Pixels a finger may move before a press counts as a swipe; a release within this distance
     * leaves the row as it was.
     */
    private final int mTouchSlop;
    /**
     * X of the last press in this view's coordinates; both touch methods set it because a press on
     * a child reaches only the intercept method.
     */
    private float mDownX;
    private TutorialController.TutorialCallbacks mTutorialCallbacks;
    private boolean mTutorialActive;
    private String mMailId;
    private final Set<String> mOpenedMails;

    /** openedMails: the mails whose rows are swiped open, kept by the list over its row views. */
    public QuickActionView(Context context, Set<String> openedMails) {
        super(context);
        mOpenedMails = openedMails;
        LayoutInflater.from(context).inflate(R.layout.quick_action_view, this, true);
        mContent = findViewById(R.id.content);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpened() {
        // Reads the shared set, so any row view bound to the same mail gives the same answer.
        return mOpenedMails.contains(mMailId);
    }

    /** Shows the mail open or closed as its row was left. */
    public void bind(String mailId) {
        // Rebinding the same mail leaves the row alone, so a running tutorial slide goes on. A new
        // mail cancels the slide and puts the content at that mail's open or closed place.
        if (!mailId.equals(mMailId)) {
            mMailId = mailId;
            stopTutorial();
        }
    }

    public void setTutorialCallbacks(TutorialController.TutorialCallbacks callbacks) {
        mTutorialCallbacks = callbacks;
    }

    /** The mail slides aside to show the quick actions, and back. */
    public void startTutorial() {
        setTutorialActive(true);
        // Slides by the quick actions' laid-out width, which is 0 before layout, so a call at that
        // point moves nothing; the slide back uses the default duration.
        mContent.animate().translationX(-findViewById(R.id.quick_actions).getWidth()).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                mContent.animate().translationX(0);
            }
        });
    }

    /** The mail goes back to its place: aside while the row is open. */
    public void stopTutorial() {
        mContent.animate().cancel();
        // Sets the position at once, without animation, so a recycled row never shows a slide left
        // over from its previous mail.
        mContent.setTranslationX(isOpened() ? -findViewById(R.id.quick_actions).getLayoutParams().width : 0);
    }

    /** While active, a swipe of this row ends the tutorial. */
    public void setTutorialActive(boolean active) {
        mTutorialActive = active;
    }

    /**
     * Takes the touches over once they move sideways, so a vertical move still scrolls the list.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        }
        // Compares only X. With a slop of 16 and a press at 300, a move to 310 stays with the
        // children, while a move to 280 is taken over and later events go to onTouchEvent.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - mDownX) > mTouchSlop) {
            // Left means open: a press at 300 released at 200 adds the id, and released at 400
            // removes it. Adding an id the set already holds changes nothing.
            if (event.getX() < mDownX) {
                mOpenedMails.add(mMailId);
            } else {
                mOpenedMails.remove(mMailId);
            }
            // Snaps the content to the state just stored and cancels any tutorial slide in
            // progress.
            stopTutorial();
            if (mTutorialActive && mTutorialCallbacks != null) {
                mTutorialCallbacks.onHide();
            }
        }
        // Consuming every event, the press included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
