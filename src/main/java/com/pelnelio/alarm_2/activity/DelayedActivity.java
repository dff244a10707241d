/*
 * Lets the user pick an alarm delay from 0 to 60 and send it to the Gizwits device passed in the
 * launching Intent. Picker changes write the inherited data_AlarmDelayTime field and update the
 * label, and the set button sends that field as "AlarmDelayTime". A successful device report
 * carrying a "data" entry refreshes the same field, the label and the picker. The device listener
 * is attached in onResume and cleared in onPause, so reports reach this screen only while it is in
 * front.
 */
package com.pelnelio.alarm_2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.View.NumberPickerView;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public class DelayedActivity extends ControlBaseActivity implements NumberPickerView.OnValueChangeListener{

    private GizWifiDevice mDevice;
    private NumberPickerView delayedPicker;
    private TextView delayedTv;
    private ImageView setDelayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delayed);

        initDevice();
        initView();
        initEvent();
    }

    private void initDevice() {
        // The launching Intent must carry the device under its simple class name, the key
        // DetectorActivity also uses, because onResume and the send button use mDevice without a
        // null check.
        mDevice = getIntent().getParcelableExtra(GizWifiDevice.class.getSimpleName());
    }

    private void initView() {
        delayedPicker = (NumberPickerView) findViewById(R.id.delayed_picker);
        delayedTv = (TextView) findViewById(R.id.delayed_tv);
        setDelayed = (ImageView) findViewById(R.id.set_delayed);
    }

    private void initEvent() {
        // Starts at 0 until the device reports its stored delay.
        setData(delayedPicker, 0, 60, 0);

        delayedPicker.setOnValueChangedListener(this);
        setDelayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the last value set by the picker or by a device report, whichever came
                // later.
                sendCommand(mDevice, "AlarmDelayTime", data_AlarmDelayTime);
            }
        });
    }

    private void setData(NumberPickerView picker, int startValue,
                         int endValue, int defautValue) {
        picker.setMinValue(startValue);
        picker.setMaxValue(endValue);
        picker.setValue(defautValue);
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);
        System.out.println("DelayedActivity接收到数据...."+dataMap);
        // Reports that fail or have no "data" entry leave the label and picker unchanged.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && dataMap.get("data") != null) {
            getDataFromReceiveDataMap(dataMap);
            System.out.println("延时时间..."+data_AlarmDelayTime);
            delayedTv.setText(data_AlarmDelayTime+"");
            // Puts the picker on the received value, so a report of 15 shows 15 both in the label
            // and on the picker.
            setData(delayedPicker, 0, 60, data_AlarmDelayTime);
            // The waiting dialog is closed only after a successful report with data.
            DialogCancel();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mDevice.setListener(gizWifiDeviceListener);
        checkState(mDevice);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops device callbacks while the screen is paused.
        mDevice.setListener(null);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        data_AlarmDelayTime = newVal;
        System.out.println("新值..."+data_AlarmDelayTime);
        delayedTv.setText(data_AlarmDelayTime+"");
    }
}
