/* Stand-in for AndroidSwipeLayout's BaseSwipeAdapter (com.daimajia.swipe), which needs the old
 * support library that no registry here serves. Rows come from generateView and are filled by
 * fillValues; a listener on each row's SwipeLayout records which positions are open. */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each SwipeLayout gets one listener, added once and re-pointed at the position last bound, and
 * getView opens or closes a recycled row to match the open set. In Single mode, opening a row
 * closes every other row whose position is open; closeAllItems empties the set.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<Integer>();
    private final Map<SwipeLayout, RowListener> rows = new HashMap<SwipeLayout, RowListener>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        fillValues(position, v);
        SwipeLayout sl = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        RowListener l = rows.get(sl);
        if (l == null) {
            l = new RowListener(sl);
            sl.addSwipeListener(l);
            rows.put(sl, l);
        }
        l.position = position;
        // 复用的行按新位置的状态显示
        if (openPositions.contains(position)) {
            sl.open();
        } else {
            sl.close();
        }
        return v;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    public void closeAllItems() {
        for (SwipeLayout sl : rows.keySet()) {
            sl.close();
        }
        openPositions.clear();
    }

    /* 记住行最后绑定的位置 */
    private class RowListener extends SimpleSwipeListener {
        final SwipeLayout layout;
        int position;

        RowListener(SwipeLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onOpen(SwipeLayout sl) {
            openPositions.add(position);
            if (mode == Attributes.Mode.Single) {
                for (RowListener other : rows.values()) {
                    if (other.position != position && openPositions.contains(other.position)) {
                        other.layout.close();
                    }
                }
            }
        }

        @Override
        public void onClose(SwipeLayout sl) {
            openPositions.remove(position);
        }
    }
}
