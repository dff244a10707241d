/*
 * A ListView that ignores the height its parent offers and measures itself tall enough to hold
 * every row, so that an enclosing scrolling page does all the scrolling.
 */
package com.pelnelio.alarm_2.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在可滚动页面（ScrollView）中的 ListView：按全部条目的高度测量，所有行一次显示出来，
 * 由外层页面负责滚动。
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加一个极大的高度，ListView 便把所有行的高度加起来作为自己的高度。
        // 高两位是 MeasureSpec 的模式位，所以尺寸最多用 Integer.MAX_VALUE >> 2。
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The width spec is passed through unchanged; only the height limit is replaced.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
