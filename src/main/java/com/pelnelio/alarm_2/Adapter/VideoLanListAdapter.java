/*
 * Shows one row per device id from a DevInfo list, each with a settings image whose clicks go to a
 * listener the caller supplies. Rows are recycled through a VideoHolder kept as the view's tag.
 */
package com.pelnelio.alarm_2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.alarm_2.Bean.DevInfo;
import com.pelnelio.alarm_2.R;

import java.util.List;

public class VideoLanListAdapter extends BaseAdapter {

    private Context mContext;
    public List<DevInfo> videoInfoList;
    private View.OnClickListener SetOnClickListener;

    public VideoLanListAdapter(Context context, List<DevInfo> listInfo, View.OnClickListener l) {
        this.mContext = context;
        this.videoInfoList = listInfo;
        this.SetOnClickListener = l;
    }

    @Override
    public int getCount() {
        return videoInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers read entries through the public videoInfoList, since this returns null for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder holder = null;
        if (convertView == null) {
            holder = new VideoHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_lan_video, null);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.video_lan_name);
            holder.setWifi = (ImageView)convertView.findViewById(R.id.set_wifi_image);
            // The caller's listener is attached only when a row is first inflated, and recycled
            // rows keep it.
            holder.setWifi.setOnClickListener(SetOnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }

        holder.nameTv.setText(videoInfoList.get(position).getDevid());
        // The position tag is refreshed on every bind, so the shared listener can tell from the
        // clicked view which list entry it belongs to.
        holder.setWifi.setTag(position);
        return convertView;
    }

    class VideoHolder {
        private TextView nameTv;
        private ImageView setWifi;
    }
}
