/*
 * Shows alarm log entries in swipeable rows: generateView inflates item_log, and fillValues writes
 * the message and time and wires up the delete button. Deleting removes the entry from the shared
 * list and its record from the FinalDb table by id. It then refreshes the list and closes the
 * swipe so the row is not left open.
 */
package com.pelnelio.alarm_2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelio.alarm_2.Bean.LogItem;
import com.pelnelio.alarm_2.R;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import net.tsz.afinal.FinalDb;

/*
 * 报警日志适配器
 *
 * 每条报警一行（内容和时间），向左滑动露出删除按钮
 */
public class LogAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private List<LogItem> mDatas;

    public LogAdapter(Context context, List<LogItem> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        TextView msgTv = (TextView) convertView.findViewById(R.id.log_msg);
        TextView timeTv = (TextView) convertView.findViewById(R.id.log_time);
        msgTv.setText(mDatas.get(position).getMsg());
        timeTv.setText(mDatas.get(position).getTime());

        final SwipeLayout sl = (SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position));
        final TextView delete = (TextView) convertView.findViewById(R.id.log_delete);
        // Rows are recycled, so the position is stored on the button on every bind and read back
        // from the tag when clicked.
        delete.setTag(position);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) delete.getTag();
                LogItem item = mDatas.get(position);
                // 先从列表中去掉，再按 id 删除数据库中的这条记录
                mDatas.remove(item);
                FinalDb db = FinalDb.create(mContext.getApplicationContext());
                db.deleteById(LogItem.class, item.getId());
                // After the removal the following rows move up one place, and their delete tags
                // get the new positions on the next bind.
                notifyDataSetChanged();
                // sl is this row's swipe layout, found through getSwipeLayoutResourceId. Closing
                // it keeps the recycled view from showing the next entry half-swiped.
                sl.close();
            }
        });
    }

    /* 生成列表项视图 */
    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_log, parent, false);
    }

    /* 获取到布局中Swip的Id */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same id is returned for every position, since all rows use one layout.
        return R.id.swipe;
    }
}
