/*
 * Shows one row per DevInfo with its device id, an online or offline label and icon, and a delete
 * button wired to a listener from the caller. getView reuses rows through a VideoHolder stored as
 * the view's tag and repaints every field on each bind.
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

public class VideoListAdapter extends BaseAdapter{
    
    private Context mContext;
    public List<DevInfo> videoInfoList;
    private View.OnClickListener DeleteListener;
    
    public VideoListAdapter(Context context, List<DevInfo> listInfo, View.OnClickListener l) {
        this.mContext = context;
        this.videoInfoList = listInfo;
        this.DeleteListener = l;
    }
    
    @Override
    public int getCount() {
        return videoInfoList.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wan_video, null);
            holder.nameTv = (TextView)convertView.findViewById(R.id.video_name);
            holder.typeTv = (TextView) convertView.findViewById(R.id.video_type);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.video_delete);
            holder.videoImage = (ImageView) convertView.findViewById(R.id.video_image);
            convertView.setTag(holder);
        }
        else {
            holder = (VideoHolder) convertView.getTag();
        }

        holder.nameTv.setText(videoInfoList.get(position).getDevid());
        
        // A status of 1 or 2 counts as online, and any other value, for example 0, takes the gray
        // offline branch.
        if(videoInfoList.get(position).getStats() == 1
                || videoInfoList.get(position).getStats() == 2) {
            // For example, getStats() == 2 gives black name and type text, the video_online image
            // and the Online string.
            holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.videoImage.setImageResource(R.drawable.video_online);
            holder.typeTv.setText(R.string.Video_Tabbar_Online);
        }
        else {
            // Both branches set colors, text and image, so a recycled row never keeps the look of
            // the row it showed before.
            holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.typeTv.setText(R.string.Video_Tabbar_Offline);
            holder.videoImage.setImageResource(R.drawable.video_offline);
        }
       
        // The listener is set on each bind and the tag carries the row position, so the caller can
        // read v.getTag() to find which device to delete.
        holder.deleteTv.setOnClickListener(DeleteListener);
        holder.deleteTv.setTag(position);
        
        return convertView;
    }
    
    class VideoHolder {
        private TextView nameTv;
        private TextView typeTv;
        private TextView deleteTv;
        private ImageView videoImage;
    }
}
