/*
 * Draws an animated finger mark over a row to show the swipe gesture. A repeating animator runs
 * only while the view is attached and invalidates the view on each frame. onDraw places the mark
 * from the animator's current value and the design type. The callbacks must be set before the view
 * can be tapped, because a tap calls onHide on them directly.
 */
package ru.pelraro.fragments.view.quickactions;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;

import ru.pelraro.fragments.tutorial.TutorialController;
import ru.pelraro.fragments.tutorial.TutorialDesignType;

/**
 * The quick-actions tutorial over a mail row: a finger mark swiping left, again and again, over a
 * small or a middle part of the row, on a dimmed row or not, as its design says. A tap on it ends
 * the tutorial.
 */
public class QuickActionsTutorialView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs from 0 to 1 every 1200 ms without end; the value is how far along its swipe the mark
     * is.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private TutorialDesignType mDesignType;
    private TutorialController.TutorialCallbacks mCallbacks;

    public QuickActionsTutorialView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onHide();
            }
        });
    }

    public static QuickActionsTutorialView inflate(LayoutInflater inflater) {
        return new QuickActionsTutorialView(inflater.getContext());
    }

    public TutorialDesignType getDesignType() {
        return mDesignType;
    }

    public void setDesignType(TutorialDesignType designType) {
        mDesignType = designType;
    }

    public void setCallbacks(TutorialController.TutorialCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void stopAnimation() {
        mAnimator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach, since an endless animator would otherwise keep invalidating a view
        // that is no longer shown.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null design type still dims the row, and it also takes the half-width swipe below.
        if (mDesignType != TutorialDesignType.MIDDLE_SWIPE_WITHOUT_BACKGROUND) {
            canvas.drawColor(0x80000000);
        }
        // For a view 400 px wide, the small design swipes 100 px, moving the mark from 340 to 240;
        // any other design swipes 200 px, from 340 to 140.
        float swipe = getWidth() * (mDesignType == TutorialDesignType.SMALL_SWIPE_WITH_BACKGROUND ? 0.25f : 0.5f);
        float x = getWidth() * 0.85f - swipe * (Float) mAnimator.getAnimatedValue();
        // The radius is a quarter of the height, so the mark spans half the row's height, centred
        // vertically.
        canvas.drawCircle(x, getHeight() / 2f, getHeight() / 4f, mPaint);
    }
}
