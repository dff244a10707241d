/*
 * Shows a list of AllOperators as single-line rows, each row's text being the operator's name. The
 * caller's list is read directly on every call, so its size and order decide the rows.
 */
package com.pelnelio.alarm_2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.alarm_2.Bean.AllOperators;

import java.util.List;

/**
 * 运营商列表适配器：每行显示一个运营商的名称。
 */
public class APNAdapter extends BaseAdapter {

    private Context mContext;
    private List<AllOperators> mDatas;

    public APNAdapter(Context context, List<AllOperators> datas) {
        this.mContext = context;
        this.mDatas = datas;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(mDatas.get(position).getName());
        return convertView;
    }
}
