/*
 * Binds each GizWifiDevice in the caller's list to an item_device_list row and reports taps on the
 * row's rename and unbind buttons as Messages to the Handler given through setHandler. getView
 * fills in the name, MAC and state, and tags both buttons with the row position. The two shared
 * listeners read that tag back to find the device: rename sends the device and unbind sends its
 * did. setHandler has to be called before either button can be tapped.
 */
package com.pelnelio.alarm_2.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.alarm_2.R;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import java.util.List;

/**
 * 设备列表适配器：每行显示设备名（别名，没有别名时用产品名）、MAC 和在线状态。
 * 行的右边是侧滑出来的"重命名"和"解绑"（由 SlideListView 拖出），点击后发消息给 DeviceListActivity。
 */
public class DeviceListAdapter extends BaseAdapter {

    // 与 DeviceListActivity.RENAME / DeviceListActivity.UNBOUND 同值（那边是 protected，本包访问不到）
    private static final int RENAME = 199;
    private static final int UNBOUND = 99;

    private Context mContext;
    private List<GizWifiDevice> deviceList;
    /**
     * Receives the RENAME and UNBOUND messages and is set only through setHandler.
     */
    private Handler mHandler;

    public DeviceListAdapter(Context context, List<GizWifiDevice> deviceList) {
        this.mContext = context;
        // The list is kept by reference, so callers that change it must call notifyDataSetChanged.
        this.deviceList = deviceList;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceHolder holder = null;
        // Views are looked up and listeners attached only when a row is inflated. Recycled rows
        // reuse the holder stored in the view's tag.
        if (convertView == null) {
            holder = new DeviceHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_list, parent, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.device_name);
            holder.macTv = (TextView) convertView.findViewById(R.id.device_mac);
            holder.stateTv = (TextView) convertView.findViewById(R.id.device_state);
            holder.renameTv = (TextView) convertView.findViewById(R.id.device_rename);
            holder.unbindTv = (TextView) convertView.findViewById(R.id.device_unbind);
            holder.renameTv.setOnClickListener(renameListener);
            holder.unbindTv.setOnClickListener(unbindListener);
            convertView.setTag(holder);
        } else {
            holder = (DeviceHolder) convertView.getTag();
            // 复用的行可能还停在侧滑打开的位置
            convertView.scrollTo(0, 0);
        }

        GizWifiDevice device = deviceList.get(position);
        String alias = device.getAlias();
        // TextUtils.isEmpty treats a null alias and an empty one alike, and both fall back to the
        // product name.
        holder.nameTv.setText(TextUtils.isEmpty(alias) ? device.getProductName() : alias);
        // Row_DeviceMac is a format string that takes the MAC address.
        holder.macTv.setText(mContext.getString(R.string.Row_DeviceMac, device.getMacAddress()));

        // Both branches set color and text, since a recycled view would otherwise keep the
        // previous row's look.
        GizWifiDeviceNetStatus status = device.getNetStatus();
        // Controlled and online rows both get black names and differ only in their state text.
        // Every other status, including null, falls to the gray offline branch.
        if (status == GizWifiDeviceNetStatus.GizDeviceControlled) {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.stateTv.setText(R.string.Row_DeviceControlled);
        } else if (status == GizWifiDeviceNetStatus.GizDeviceOnline) {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.stateTv.setText(R.string.Row_DeviceOnline);
        } else {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.stateTv.setText(R.string.Row_DeviceOffline);
        }

        // 侧滑按钮按位置取设备；行会复用，所以每次绑定都要重设
        holder.renameTv.setTag(position);
        holder.unbindTv.setTag(position);
        return convertView;
    }

    /* 重命名：obj 为设备 */
    private View.OnClickListener renameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.what = RENAME;
            // The tag holds the Integer set by getView, and the device at that index of the list
            // at tap time is the one sent.
            msg.obj = deviceList.get((Integer) v.getTag());
            mHandler.sendMessage(msg);
        }
    };

    /* 解绑：obj 为设备的 did */
    private View.OnClickListener unbindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.what = UNBOUND;
            // Only the did string is sent, not the device object.
            msg.obj = deviceList.get((Integer) v.getTag()).getDid();
            mHandler.sendMessage(msg);
        }
    };

    class DeviceHolder {
        private TextView nameTv;
        private TextView macTv;
        private TextView stateTv;
        private TextView renameTv;
        private TextView unbindTv;
    }
}
