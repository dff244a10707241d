/*
 * Screen with three checkboxes that turn a device's voice prompts for arming, alarm and SMS on or
 * off. The device comes from the launching intent's "GizWifiDevice" extra. Pressing the set icon
 * writes all three values in one command. The device's data reports, received through the base
 * class listener while the screen is resumed, set the checkboxes back to the device's actual
 * state.
 */
package com.pelnelio.alarm_2.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Description 功能开关页面：布防、报警、短信的语音提示
 */
public class FunctionSwitchActivity extends ControlBaseActivity {

    private CheckBox armCheck, alarmCheck, smsCheck;
    private ImageView setFunction;
    private GizWifiDevice mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        initDevice();
        initView();
        initEvent();
    }

    private void initDevice() {
        // The extra is required: every later method dereferences mDevice.
        mDevice = getIntent().getParcelableExtra("GizWifiDevice");
    }

    private void initView() {
        armCheck = (CheckBox) findViewById(R.id.arm_check);
        alarmCheck = (CheckBox) findViewById(R.id.alarm_check);
        smsCheck = (CheckBox) findViewById(R.id.sms_check);
        setFunction = (ImageView) findViewById(R.id.set_function);
    }

    private void initEvent() {
        setFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFunctionCommand();
            }
        });
    }

    // 下发功能开关命令
    private void sendFunctionCommand() {
        // The command is sent only when the network is available and the device is in the
        // controlled state; otherwise a toast explains why and nothing is written.
        if (!checkNetwork(FunctionSwitchActivity.this)) {
            SingletonCommon.getInstance(FunctionSwitchActivity.this).showToast(R.string.Common_NetError, false);
            return;
        }

        if (mDevice.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled) {
            SingletonCommon.getInstance(FunctionSwitchActivity.this).showToast(R.string.Common_DeviceOffline, false);
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        // All three switches are sent together, so each command also overwrites the two settings
        // the user did not touch.
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("Vol_Prompt_ARM", armCheck.isChecked());
        map.put("Vol_Prompt_Alarm", alarmCheck.isChecked());
        map.put("Vol_Prompt_SMS", smsCheck.isChecked());
        // The value 5 is passed as the write's sequence number.
        mDevice.write(map, 5);
        Log.i("liang", "下发命令：" + map.toString());
    }

    // 重写数据通讯
    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);
        System.out.println("FunctionSwitchActivity接收到数据...." + dataMap);
        // Only successful reports that contain a "data" entry update the UI;
        // getDataFromReceiveDataMap fills the base class data_Vol_Prompt fields that the
        // checkboxes are set from.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && dataMap.get("data") != null) {
            getDataFromReceiveDataMap(dataMap);
            armCheck.setChecked(data_Vol_Prompt_ARM);
            alarmCheck.setChecked(data_Vol_Prompt_Alarm);
            smsCheck.setChecked(data_Vol_Prompt_SMS);
            // The progress dialog shown on send is dismissed only by such a report, so it stays up
            // until the device answers.
            DialogCancel();
        }
    }

    protected void onResume() {
        super.onResume();
        // The device listener is attached only while the screen is visible; onPause clears it, so
        // reports arriving in the background are not handled here.
        mDevice.setListener(gizWifiDeviceListener);
        checkState(mDevice);
    }

    protected void onPause() {
        super.onPause();
        mDevice.setListener(null);
    }
}
