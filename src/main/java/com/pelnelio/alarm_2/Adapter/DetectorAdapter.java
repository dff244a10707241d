/*
 * Binds DetectorItem rows to the item_detector layout and turns a tap on a row's delete button
 * into a Message for the Handler given through setHandler. getView stores the row position on the
 * delete button, and the one shared listener reads it back to pick the item. setHandler must
 * therefore be called before any delete can be tapped.
 */
package com.pelnelio.alarm_2.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.alarm_2.Bean.DetectorItem;
import com.pelnelio.alarm_2.R;

import java.util.List;

/**
 * 探测器列表适配器：每类探测器一行，显示名称和数量；侧滑出来的"删除"发消息给 DetectorActivity。
 */
public class DetectorAdapter extends BaseAdapter {

    // 与 DetectorActivity.Delete 同值（那边是 protected，本包访问不到）
    private static final int Delete = 112;

    private Context mContext;
    private List<DetectorItem> mDatas;
    /**
     * Set only through setHandler, and it must be set before a delete tap reaches the listener.
     */
    private Handler mHandler;

    public DetectorAdapter(Context context, List<DetectorItem> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        DetectorHolder holder = null;
        if (convertView == null) {
            holder = new DetectorHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detector, parent, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.detector_name);
            holder.numberTv = (TextView) convertView.findViewById(R.id.detector_number);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.detector_delete);
            holder.deleteTv.setOnClickListener(deleteListener);
            convertView.setTag(holder);
        } else {
            holder = (DetectorHolder) convertView.getTag();
            // 复用的行可能还停在侧滑打开的位置
            convertView.scrollTo(0, 0);
        }

        DetectorItem item = mDatas.get(position);
        holder.nameTv.setText(item.getName());
        // Row_DetectorCount is a format string that takes the item's count as its argument.
        holder.numberTv.setText(mContext.getString(R.string.Row_DetectorCount, item.getNumber()));
        // 行会复用，每次绑定都重设位置
        holder.deleteTv.setTag(position);
        return convertView;
    }

    /* 删除这一类探测器：obj 为 DetectorItem */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.what = Delete;
            // The position tag from the last bind maps the tap back to the item now shown in that
            // row.
            msg.obj = mDatas.get((Integer) v.getTag());
            mHandler.sendMessage(msg);
        }
    };

    class DetectorHolder {
        private TextView nameTv;
        private TextView numberTv;
        private TextView deleteTv;
    }
}
