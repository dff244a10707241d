/*
 * Shows a title-less dialog listing the SSIDs of Wi-Fi scan results, with a spinning progress ring
 * while the dialog is visible. The dialog and its inner adapter share one wifiList, so
 * notifyDataSetChanged() refills that list in place and tells the adapter to redraw. show() starts
 * the ring and sizes the window to the display, and dismiss() stops the ring.
 */
package com.pelnelio.alarm_2.View;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.alarm_2.R;

import java.util.ArrayList;

public class WifiDialog extends Dialog {
    /**
     * The adapter keeps a reference to this list, so it is only changed in place and never
     * replaced.
     */
    private ArrayList<ScanResult> wifiList = new ArrayList<>();
    private ListView listview;
    private WifiListAdapter wifiAdapter;
    private View progressRingView;
    private Animation animation;

    public WifiDialog(Context context) {
        super(context);
        init();
    }

    /**
     * requestWindowFeature comes first because it must run before setContentView adds content.
     */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View layoutView = inflater.inflate(R.layout.alert_gos_wifi_list, null);
        setContentView(layoutView);
        listview = layoutView.findViewById(R.id.wifi_list);
        wifiAdapter = new WifiListAdapter(wifiList);
        listview.setAdapter(wifiAdapter);
        progressRingView = layoutView.findViewById(R.id.progress_ring_view);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The adapter returns null from getItem, so click handlers have to look up the result by
        // position in their own copy of the list.
        this.listview.setOnItemClickListener(listener);
    }

    public void notifyDataSetChanged(ArrayList<ScanResult> scanResultArrayList) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // this method is called again.
        wifiList.clear();
        wifiList.addAll(scanResultArrayList);
        wifiAdapter.notifyDataSetChanged();

    }

    @Override
    public void show() {
        super.show();
        progressRingView.startAnimation(animation);

        Window window = this.getWindow();

        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();

        // Example: on a 1920 by 1080 display, the window becomes 1152 pixels high and 864 pixels
        // wide.
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(p);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the animation stops the ring spinning once the dialog is gone; the next show()
        // starts it again.
        progressRingView.clearAnimation();
    }

    class WifiListAdapter extends BaseAdapter {
        ArrayList<ScanResult> xpgList;

        public WifiListAdapter(ArrayList<ScanResult> xpgList) {
            this.xpgList = xpgList;
        }

        @Override
        public int getCount() {
            return xpgList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Recycled rows keep their Holder in the view tag, so the layout is only inflated for
            // new rows.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_gos_wifi_list, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Each row shows only the SSID; a hidden network with an empty SSID shows as an empty
            // row.
            String SSID = xpgList.get(i).SSID;
            holder.getTextView().setText(SSID);
            return view;
        }
    }

    class Holder {
        TextView textView;
        View view;

        public Holder(View view) {
            this.view = view;
        }

        public TextView getTextView() {

            // The TextView is found on first use and then cached for the life of the row.
            if (textView == null) {
                textView = (TextView) view.findViewById(R.id.SSID_text);
            }
            return textView;
        }
    }
}
