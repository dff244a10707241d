/*
 * Binds one row per SocketItem. The name is numbered from 1, the state line shows whether that
 * slot has a socket added, and the switch shows ON on green or OFF on the radio_nor color. The
 * click listener comes from the caller and is shared by every row's switch; getView tags the
 * switch with the row position so that listener can tell which slot was tapped.
 */
package com.pelnelio.alarm_2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.alarm_2.Bean.SocketItem;
import com.pelnelio.alarm_2.R;

import java.util.List;

/**
 * 无线插座适配器：每路一行（插座 1..8），显示这一路是否已添加插座；右边的开关显示 ON/OFF，
 * 点击时交给 SocketActivity 的监听器，按 tag 中的位置发送控制命令。
 */
public class SocketAdapter extends BaseAdapter {

    private Context mContext;
    private List<SocketItem> mDatas;
    /**
     * Given by the constructor and attached to each switch when its row is inflated. A null
     * listener leaves the switches without click handling.
     */
    private View.OnClickListener SwitchListener;

    public SocketAdapter(Context context, List<SocketItem> datas, View.OnClickListener l) {
        this.mContext = context;
        this.mDatas = datas;
        this.SwitchListener = l;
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
        SocketHolder holder = null;
        if (convertView == null) {
            holder = new SocketHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_socket, parent, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.socket_name);
            holder.stateTv = (TextView) convertView.findViewById(R.id.socket_state);
            holder.switchTv = (TextView) convertView.findViewById(R.id.socket_switch);
            // One listener serves every row, so it is attached only once, when the row view is
            // created.
            holder.switchTv.setOnClickListener(SwitchListener);
            convertView.setTag(holder);
        } else {
            holder = (SocketHolder) convertView.getTag();
        }

        SocketItem item = mDatas.get(position);
        // Row_SocketName takes a 1-based number: position 0 shows as socket 1 and position 7 as
        // socket 8.
        holder.nameTv.setText(mContext.getString(R.string.Row_SocketName, position + 1));
        // Both branches set the text color and the state text, since a recycled row would
        // otherwise keep the previous row's look.
        if (item.isIsExist()) {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.stateTv.setText(R.string.Row_SocketAdded);
        } else {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.stateTv.setText(R.string.Row_SocketNotAdded);
        }
        // The switch label depends only on isOpen, so a slot that is not added still shows ON if
        // its item says so.
        if (item.isIsOpen()) {
            holder.switchTv.setText(R.string.Row_SocketOn);
            holder.switchTv.setBackgroundResource(android.R.color.holo_green_light);
        } else {
            holder.switchTv.setText(R.string.Row_SocketOff);
            holder.switchTv.setBackgroundResource(R.color.radio_nor);
        }
        // SocketActivity 用 Integer.parseInt(v.getTag().toString()) 取位置；行会复用，每次绑定都重设
        holder.switchTv.setTag(position);
        return convertView;
    }

    class SocketHolder {
        private TextView nameTv;
        private TextView stateTv;
        private TextView switchTv;
    }
}
