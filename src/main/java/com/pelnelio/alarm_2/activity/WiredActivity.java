/*
 * Controls two wired voltage outputs of the device passed in the "GizWifiDevice" extra: a guard
 * row and a motor row. A click calls sendWiredContral, which checks the network and device state
 * and then writes VoltageOutputMode and VoltageOutputCtrl. When a successful report arrives,
 * getDataFromReceiveDataMap runs and showView redraws both rows from the inherited
 * data_VoltageOutputMode and data_VoltageOutputCtrl values. The motor toggle depends on the last
 * of those values, so the screen needs reports to know the current state.
 */
package com.pelnelio.alarm_2.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.bumptech.glide.Glide;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public class WiredActivity extends ControlBaseActivity implements View.OnClickListener{

    private GizWifiDevice mDevice;
    private LinearLayout guardLayout, motorLayout;
    private ImageView guardImage,motorImage;
    private TextView guardTv,motorTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired);

        initDevice();
        initView();

    }

    private void initDevice(){
        mDevice = getIntent().getParcelableExtra("GizWifiDevice");
    }


    private void initView(){

        guardLayout = findViewById(R.id.guard_layout);
        motorLayout = findViewById(R.id.motor_layout);
        guardImage = findViewById(R.id.guard_image);
        motorImage = findViewById(R.id.motor_image);
        guardTv = findViewById(R.id.guard_text);
        motorTv = findViewById(R.id.motor_text);

        guardLayout.setOnClickListener(this);
        motorLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.guard_layout:
                // The guard row always sends mode 0 with control 1.
                sendWiredContral(0,1);
                break;
            case R.id.motor_layout:
                // Toggles from the last reported value: 3 sends 2, and any other value, including
                // one never reported, sends 3. Example: a report drew the motor off (3), a tap
                // sends (1, 2), and the next report draws it on.
                if(data_VoltageOutputCtrl == 3){
                    sendWiredContral(1,2);
                }else{
                    sendWiredContral(1,3);
                }
                break;
            default:
                break;
        }
    }


    //有线输出控制
    private void sendWiredContral(int voltageOutputMode, int voltageOutputCtrl) {

        // Both checks return with a toast before DialogShow. The device must be exactly
        // GizDeviceControlled, so an online device in any other state is refused as well.
        if(!checkNetwork(this)){
            SingletonCommon.getInstance(WiredActivity.this).showToast(R.string.Common_NetError,false);
            return;
        }
        if (mDevice.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled) {
            SingletonCommon.getInstance(WiredActivity.this).showToast(R.string.Common_DeviceOffline,false);
            return;
        }

        DialogShow();
        // Mode and control value go out together in one write call, with 5 passed as its sn
        // argument. didReceiveData does not check sn.
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        hashMap.put("VoltageOutputMode", voltageOutputMode);
        hashMap.put("VoltageOutputCtrl", voltageOutputCtrl);

        mDevice.write(hashMap, 5);
        Log.i("liang", "下发命令：" + hashMap.toString());

    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);

        System.out.println("无线控制Activity接收到数据...." + dataMap);
        // Only successful reports that contain a "data" entry reach showView and DialogCancel.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && dataMap.get("data") != null) {

            getDataFromReceiveDataMap(dataMap);
            System.out.println("无线控制模式..." + data_VoltageOutputMode);
            System.out.println("无线控制状态..." + data_VoltageOutputCtrl);

            showView();
            DialogCancel();

        }

    }

    private void showView(){

        // Mode 0 highlights guard and greys motor. Mode 1 with control 2 or 3 highlights motor and
        // shows the on or off image. Any other pair, for example mode 1 with control 1, leaves
        // both rows as they were.
        if(data_VoltageOutputMode == 0){
            Glide.with(this).load(R.drawable.guard).into(guardImage);
            Glide.with(this).load(R.drawable.manipulator_en).into(motorImage);
            guardTv.setTextColor(getResources().getColor(R.color.black));
            motorTv.setTextColor(getResources().getColor(R.color.gray));
        }else if(data_VoltageOutputMode == 1 && data_VoltageOutputCtrl == 2){
            Glide.with(this).load(R.drawable.guard_en).into(guardImage);
            Glide.with(this).load(R.drawable.manipulator_on).into(motorImage);
            guardTv.setTextColor(getResources().getColor(R.color.gray));
            motorTv.setTextColor(getResources().getColor(R.color.black));
        }else if(data_VoltageOutputMode == 1 && data_VoltageOutputCtrl == 3){
            Glide.with(this).load(R.drawable.guard_en).into(guardImage);
            Glide.with(this).load(R.drawable.manipulator_off).into(motorImage);
            guardTv.setTextColor(getResources().getColor(R.color.gray));
            motorTv.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //绑定监听
        mDevice.setListener(gizWifiDeviceListener);
        //检查设备连接状态，并设置主题
        checkState(mDevice);

    }

    @Override
    protected void onPause() {
        super.onPause();
        //取消监听
        mDevice.setListener(null);
    }


}
