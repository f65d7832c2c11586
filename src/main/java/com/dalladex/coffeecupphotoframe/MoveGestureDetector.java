/*
 * Turns raw touch events into a per-event pan offset. Each move takes the mean position of all
 * fingers, stores its difference from the previous focus in one reused PointF and calls the
 * listener's onMove, which reads that offset through getFocusDelta. Any finger going down takes a
 * fresh focus, and any other action clears it. As a result, the first move after the finger count
 * changes measures from the new focus instead of jumping.
 */
package com.dalladex.coffeecupphotoframe;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus of the fingers on a view, their mean position, and reports how far it moved
 * since the previous event of the gesture. A finger going down or up starts a new measurement, so
 * the focus does not jump when the number of fingers changes.
 */
public class MoveGestureDetector {

    private final SimpleOnMoveGestureListener mListener;
    /**
     * Reused for every move, so a listener must read it during onMove; the next move overwrites
     * it.
     */
    private final PointF mFocusDelta = new PointF();
    private PointF mPreviousFocus;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mPreviousFocus = focusOf(event);
                break;
            case MotionEvent.ACTION_MOVE:
                PointF focus = focusOf(event);
                if (mPreviousFocus != null) {
                    mFocusDelta.set(focus.x - mPreviousFocus.x, focus.y - mPreviousFocus.y);
                    mListener.onMove(this);
                }
                mPreviousFocus = focus;
                break;
            default:
                // A finger went up, or the gesture ended: the next move measures from anew.
                mPreviousFocus = null;
                break;
        }
        return true;
    }

    private static PointF focusOf(MotionEvent event) {
        float sumX = 0, sumY = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        // The mean of all pointers, for example fingers at (0,0) and (100,40) give focus (50,20).
        return new PointF(sumX / count, sumY / count);
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            // The default ignores the move, and onTouchEvent does not read the returned value.
            return false;
        }
    }
}
