/*
 * Measures how far the line from the first finger to the second turns between consecutive move
 * events and hands that turn to the listener's onRotate through getRotationDegreesDelta. The angle
 * is taken afresh when a further finger goes down and cleared on any action other than a move.
 * Only moves with two or more fingers after such a start produce a delta, so a one-finger gesture
 * never calls the listener.
 */
package com.dalladex.coffeecupphotoframe;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line through the first two fingers on a view and reports how many degrees it turned
 * since the previous event of the gesture, counter-clockwise on the screen as positive. A finger
 * going down or up starts a new measurement, so the angle does not jump.
 */
public class RotateGestureDetector {

    private final SimpleOnRotateGestureListener mListener;
    private float mRotationDegreesDelta;
    /**
     * Boxed so that null can mean there is no usable previous angle, either because fewer than two
     * fingers are down or because the measurement was reset.
     */
    private Float mPreviousAngle;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                mPreviousAngle = angleOf(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Float angle = angleOf(event);
                if (mPreviousAngle != null && angle != null) {
                    // Screen y grows downwards, so a counter-clockwise turn lowers the angle.
                    float delta = mPreviousAngle - angle;
                    // Crossing the -180/180 seam is a small turn, not a whole one.
                    mRotationDegreesDelta = delta - 360f * Math.round(delta / 360f);
                    mListener.onRotate(this);
                }
                // Stored even when null, so a move with fewer than two fingers leaves no angle for
                // the next move to compare against.
                mPreviousAngle = angle;
                break;
            default:
                mPreviousAngle = null;
                break;
        }
        return true;
    }

    /** The angle of the line from the first finger to the second, or null with fewer than two. */
    private static Float angleOf(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return null;
        }
        // Uses pointer indices 0 and 1 only, so a third finger does not change the angle; atan2
        // keeps the result within -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }

    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
