/*
 * Draws everything in onDraw: a translucent fill over the whole view, then a white stroked circle
 * around each of two avatars. The positions and size come through setAvatarsParams, which triggers
 * a redraw, and setAvatarsParams must be called before the view is first drawn, because onDraw
 * reads the params directly. AvatarsParams is Parcelable, so the positions can be saved with the
 * view's host and restored.
 */
package ru.pelraro.fragments.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The edit-mode tutorial over the mail list: the list dimmed, with a ring around the avatars of
 * the two rows it points at (a tap on an avatar selects the mail in edit mode).
 */
public class EditModeTutorialView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AvatarsParams mAvatarsParams;

    public EditModeTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // Three dp in pixels: on a density-2 screen the ring is 6 px wide.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
    }

    public void setAvatarsParams(AvatarsParams avatarsParams) {
        mAvatarsParams = avatarsParams;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An ARGB int with partial alpha, so the list underneath stays visible but dimmed.
        canvas.drawColor(0x99000000);
        // The points are the avatars' top left corners; a ring goes around each avatar.
        float radius = mAvatarsParams.mSize.mSizeDp * getResources().getDisplayMetrics().density / 2;
        for (Point point : new Point[]{mAvatarsParams.mFirst, mAvatarsParams.mSecond}) {
            // The drawn radius is the avatar's radius plus a full stroke, and a stroke straddles
            // its path, so the ring clears the avatar by half a stroke. For example, SMALL at
            // density 2 gives radius 40 and stroke 6; a point at (16, 100) gives a centre of (56,
            // 140) and a drawn radius of 46, whose inner edge is at 43.
            canvas.drawCircle(point.x + radius, point.y + radius, radius + mPaint.getStrokeWidth(), mPaint);
        }
    }

    /**
     * Avatar diameters in dp; onDraw converts them to pixels with the display density.
     */
    public enum AvatarsSize {
        SMALL(40),
        LARGE(56);

        private final int mSizeDp;

        AvatarsSize(int sizeDp) {
            mSizeDp = sizeDp;
        }
    }

    /**
     * The two avatar points, relative to the mail list, and the avatars' size.
     */
    public static class AvatarsParams implements Parcelable {
        public static final Creator<AvatarsParams> CREATOR = new Creator<AvatarsParams>() {
            @Override
            public AvatarsParams createFromParcel(Parcel source) {
                // Reads in exactly the order writeToParcel writes: first x, first y, second x,
                // second y, then the size name. Java evaluates these arguments left to right,
                // which keeps that order.
                return new AvatarsParams(new Point(source.readInt(), source.readInt()),
                        new Point(source.readInt(), source.readInt()), AvatarsSize.valueOf(source.readString()));
            }

            @Override
            public AvatarsParams[] newArray(int size) {
                return new AvatarsParams[size];
            }
        };

        private final Point mFirst;
        private final Point mSecond;
        private final AvatarsSize mSize;

        public AvatarsParams(Point first, Point second, AvatarsSize size) {
            mFirst = first;
            mSecond = second;
            mSize = size;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mFirst.x);
            dest.writeInt(mFirst.y);
            dest.writeInt(mSecond.x);
            dest.writeInt(mSecond.y);
            // The size travels by name, not by ordinal, so reordering the enum constants keeps
            // parcels readable.
            dest.writeString(mSize.name());
        }
    }
}
