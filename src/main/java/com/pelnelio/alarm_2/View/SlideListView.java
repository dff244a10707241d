/*
 * onInterceptTouchEvent calls onDown on every press, which resets the per-gesture flags and picks
 * the row under the finger. startSlideIfNeeded runs on moves from both onInterceptTouchEvent and
 * onTouchEvent, because when no row consumes the press the rest of the gesture goes straight to
 * onTouchEvent. Once isSliding is set, onTouchEvent scrolls touchRow with the finger and, on
 * release, snaps it open or shut and records an opened row in openRow. isSwallowing makes
 * onTouchEvent consume a whole gesture whose only effect was closing openRow. Outside MOD_RIGHT
 * every touch method defers to ListView.
 */
package com.pelnelio.alarm_2.View;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可侧滑的 ListView：在 MOD_RIGHT 模式下，向左拖动一行会在它的右边露出操作按钮。
 *
 * 行的约定：根布局是水平的 LinearLayout，第一个子 View 是内容（宽度与列表相同），
 * 最后一个子 View 是操作区（固定宽度，排在内容右边、平时在列表外）。拖动时滚动整行
 * （scrollTo），最多滚动操作区的宽度；松手时超过一半就打开，否则关上。
 * 有行打开时，点在别处（包括这一行的内容）只把它关上；点在露出的按钮上由按钮处理。
 * 普通点击和上下滚动不受影响：只有超过 touch slop 的横向拖动才会被拦截。
 */
public class SlideListView extends ListView {

    /** 不能侧滑（默认） */
    private static final int MOD_FORBID = 0;
    /** 向左拖动，在行的右边露出操作按钮 */
    public static final int MOD_RIGHT = 1;

    /**
     * Length in milliseconds of each open or close animation started by snap.
     */
    private static final int SNAP_DURATION = 200;

    private int mode = MOD_FORBID;
    /**
     * Distance in pixels, scaled for the screen, that a finger must travel before a move counts as
     * a drag in either direction.
     */
    private int touchSlop;

    /**
     * downX and downY hold the press position, against which startSlideIfNeeded measures the drag
     * direction.
     */
    private float downX;
    private float downY;
    /**
     * x of the previous move, so each move scrolls the row only by the step since then.
     */
    private float lastX;
    private ViewGroup touchRow;     // 按下时手指下面、可以拖动的行
    private int actionsWidth;       // touchRow 操作区的宽度
    private boolean isSliding;      // 正在横向拖动 touchRow
    private boolean isOtherGesture; // 这次手势已判定为上下滚动或向右拖动，不再侧滑
    private boolean isSwallowing;   // 这次手势只用来关闭打开的行
    private ViewGroup openRow;      // 当前打开的行
    /**
     * Only the latest snap is kept, so only that animation is ended when the next press arrives.
     */
    private ObjectAnimator animator;

    public SlideListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置侧滑模式，MOD_RIGHT：操作按钮在行的右边
     */
    public void initSlideMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 放在 ScrollView 里时高度不受限制（UNSPECIFIED），ListView 只会量出一行的高度，
        // 这时按全部行的高度测量
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
            // MeasureSpec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode != MOD_RIGHT) {
            return super.onInterceptTouchEvent(ev);
        }
        // Any action other than DOWN and MOVE, including UP, falls through to ListView's own
        // interception.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onDown(ev)) {
                    // 这次手势只关闭打开的行，后面的事件由 onTouchEvent 吞掉
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSlideIfNeeded(ev)) {
                    // 子 View 收到 CANCEL，后面的事件交给 onTouchEvent 拖动这一行
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode != MOD_RIGHT) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        // isSwallowing is set by onDown. From then on the press and every later event of that
        // gesture are consumed, and the flag clears only on UP or CANCEL, so neither the rows nor
        // the list's click handling see the gesture.
        if (isSwallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isSwallowing = false;
            }
            return true;
        }
        // 行本身不可点击时按下事件直接到这里，横向拖动也要在这里判断
        if (!isSliding && action == MotionEvent.ACTION_MOVE && startSlideIfNeeded(ev)) {
            // ListView 已经按普通点击处理了这次按下（按下效果、长按），取消掉
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // The copy comes from MotionEvent's pool, so it is handed back once ListView has seen
            // it.
            cancel.recycle();
        }
        if (isSliding) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    float x = ev.getX();
                    // Moving left raises scrollX. With lastX 250 and x 100, the offset grows by
                    // 150 and is then clamped to 0..actionsWidth, so the row can neither shift
                    // right of its rest position nor reveal more than its action area.
                    int scrollX = (int) (touchRow.getScrollX() + lastX - x);
                    touchRow.scrollTo(Math.max(0, Math.min(actionsWidth, scrollX)), 0);
                    lastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isSliding = false;
                    // With an action area 120 wide, a release at scrollX 61 opens the row and a
                    // release at 60 closes it.
                    if (touchRow.getScrollX() > actionsWidth / 2) {
                        snap(touchRow, actionsWidth);
                        openRow = touchRow;
                    } else {
                        snap(touchRow, 0);
                    }
                    break;
                default:
                    break;
            }
            // Every event of a slide is consumed here, so ListView neither scrolls nor registers a
            // click during it.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 记下按下的位置和手指下的行。有打开的行且没有按在它露出的按钮上时，把它关上并返回 true。
     */
    private boolean onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastX = downX;
        isSliding = false;
        isOtherGesture = false;
        isSwallowing = false;
        touchRow = null;
        if (animator != null) {
            // 让上一次的打开/关闭动画直接走完，行的 scrollX 才是最终值
            animator.end();
        }

        View row = rowAt(downX, downY);
        // 打开过的行可能已经移出列表，或被复用成别的行并复位
        if (openRow != null && openRow.getParent() == this && openRow.getScrollX() != 0) {
            // 露出的按钮在这一行的 [right - scrollX, right] 之间
            if (row == openRow && downX >= openRow.getRight() - openRow.getScrollX()) {
                return false;
            }
            snap(openRow, 0);
            openRow = null;
            isSwallowing = true;
            return true;
        }
        // Dropping openRow here forgets a row that was closed, recycled or detached, so a later
        // press does not try to close it again.
        openRow = null;

        // Only rows with at least two children can slide, and the last child's width limits the
        // slide. A row whose action area has no width yet gets no touchRow and stays fixed.
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            actionsWidth = group.getChildAt(group.getChildCount() - 1).getWidth();
            if (actionsWidth > 0) {
                touchRow = group;
            }
        }
        return false;
    }

    /**
     * 向左的横向拖动超过 touch slop 时开始侧滑并返回 true；先超过的是上下方向或向右拖动时，
     * 这次手势不再侧滑。
     */
    private boolean startSlideIfNeeded(MotionEvent ev) {
        if (touchRow == null || isOtherGesture) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Ties go to vertical: with dx -20 and dy 20, both past the slop, the gesture counts as a
        // scroll and the row never slides.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
            isOtherGesture = true;
            return false;
        }
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                isOtherGesture = true;
                return false;
            }
            isSliding = true;
            // 从按下的位置算起，行会跟上手指
            lastX = downX;
            // 外层的 ScrollView / 下拉刷新不要再拦截这次手势
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private View rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into an index among the children currently on screen.
        return getChildAt(position - getFirstVisiblePosition());
    }

    /* 把行平滑滚动到 scrollX = x（0 为关闭，actionsWidth 为打开） */
    private void snap(View row, int x) {
        // Animates the row's scrollX from its current offset, so a row released halfway continues
        // from where the finger left it.
        animator = ObjectAnimator.ofInt(row, "scrollX", row.getScrollX(), x);
        animator.setDuration(SNAP_DURATION);
        animator.start();
    }
}
