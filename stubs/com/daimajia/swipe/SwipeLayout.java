/* Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe), which needs the old support
 * library that no registry here serves. A FrameLayout row: the first child holds the actions and
 * sits at the right edge under the last child, the row's surface. Dragging the surface to the left
 * shows the actions; on release the row opens when dragged past half the actions' width, else it
 * closes, decided before the release listeners run and done after them. The touch is taken from
 * the list only for a horizontal drag beyond the touch slop; a tap on the surface is passed on to
 * the enclosing list as an item click, never to the actions under it. */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private VelocityTracker tracker;
    private float downX, downY, downTranslation;
    private boolean dragging;
    private boolean opened;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener l) {
        listeners.add(l);
    }

    /**
     * The surface jumps to the open place and onOpen runs at once, unlike the library's open(),
     * which animates by default and reports onOpen when the move ends.
     */
    public void open() {
        opened = true;
        getSurfaceView().setTranslationX(-getBottomView().getWidth());
        for (SwipeListener l : listeners) {
            l.onOpen(this);
        }
    }

    /**
     * Likewise, close() snaps to 0 without the library's default smooth close.
     */
    public void close() {
        opened = false;
        getSurfaceView().setTranslationX(0);
        for (SwipeListener l : listeners) {
            l.onClose(this);
        }
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    /* 操作按钮靠右放在表层下面 */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View actions = getBottomView();
        int r = getWidth() - getPaddingRight();
        actions.layout(r - actions.getMeasuredWidth(), actions.getTop(), r, actions.getBottom());
        if (!dragging) {
            getSurfaceView().setTranslationX(opened ? -actions.getWidth() : 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (tracker == null) {
                tracker = VelocityTracker.obtain();
            } else {
                tracker.clear();
            }
            downX = ev.getX();
            downY = ev.getY();
            downTranslation = getSurfaceView().getTranslationX();
            dragging = false;
        }
        tracker.addMovement(ev);
        return super.dispatchTouchEvent(ev);
    }

    /* 按在表层上的触摸由本行处理（拖动或点击），不落到下面的操作按钮；按在露出的按钮上的，
     * 只拦截超过 touch slop 且以水平为主的拖动，其余交给按钮 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return ev.getX() < getSurfaceView().getRight() + getSurfaceView().getTranslationX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    float t = downTranslation + ev.getX() - downX;
                    getSurfaceView().setTranslationX(
                            Math.max(-getBottomView().getWidth(), Math.min(0, t)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    release();
                } else {
                    performItemClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                break;
        }
        // 接住 DOWN 才能收到后续的 MOVE；纵向滑动时列表会自己拦截
        return true;
    }

    private boolean checkDrag(MotionEvent ev) {
        if (!dragging) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void release() {
        dragging = false;
        tracker.computeCurrentVelocity(1000);
        float xvel = tracker.getXVelocity();
        float yvel = tracker.getYVelocity();
        // 先按拖动的距离决定，再通知监听：监听可能先关掉所有的行
        boolean open = -getSurfaceView().getTranslationX() > getBottomView().getWidth() / 2f;
        for (SwipeListener l : listeners) {
            l.onHandRelease(this, xvel, yvel);
        }
        if (open) {
            open();
        } else {
            close();
        }
    }

    /* 点击表层：当作所在列表的条目点击 */
    private void performItemClick() {
        View row = this;
        ViewParent p = getParent();
        while (p instanceof View && !(p instanceof AdapterView)) {
            row = (View) p;
            p = p.getParent();
        }
        if (p instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) p;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
