/*
 * Lets a SwipeRefreshLayout ignore gestures that drift sideways, so horizontal scrolling in child
 * views is not taken over by the pull-to-refresh gesture.
 */
package com.pelnelio.alarm_2.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private float mPrevX;
    private int mTouchSlop;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The starting x is recorded only on ACTION_DOWN, so the distance is measured from
                // where the touch began, not from the previous move.
                mPrevX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);
                // Example: with a touch slop of 24 pixels, a drift of more than 84 pixels sideways
                // stops this layout from intercepting, and the child keeps the gesture.
                if (xDiff > mTouchSlop + 60) {
                    return false;
                }
                break;

        }
        return super.onInterceptTouchEvent(event);
    }
}
