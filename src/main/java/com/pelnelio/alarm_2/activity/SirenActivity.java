/*
 * Screen with one button that sends the "Siren_LEARN" command with value 0 to the device passed in
 * the "GizWifiDevice" extra. gizWifiDeviceListener from ControlBaseActivity is set on that device
 * in onResume and cleared in onPause, so it is registered only while the screen is in the
 * foreground.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

public class SirenActivity extends ControlBaseActivity implements View.OnClickListener {

    private GizWifiDevice mDevice;
    private Button learnBtn;

    private Dialog TimeDialog = null;
    private CountDownTimer mTimer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siren);

        initDevice();
        initView();
        initEvent();

    }

    private void initDevice(){
        mDevice = getIntent().getParcelableExtra("GizWifiDevice");
    }


    private void initView(){

        learnBtn = findViewById(R.id.siren_learn_btn);

    }


    private void initEvent(){

        learnBtn.setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.siren_learn_btn:
                // DialogCancelS and the launch-success toast run right after sendCommand, without
                // waiting for any reply from the device.
                sendCommand(mDevice, "Siren_LEARN", 0);
                DialogCancelS();
                SingletonCommon.getInstance(this).showToast(R.string.Common_LaunchSuc,false);
                break;
            default:
                break;
        }
    }


    /**
     * 停止计时器
     */
    protected void destroyTimer() {
        // Cancels the timer and then nulls the field, so a second call does nothing. onDestroy
        // calls this after super.onDestroy.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //绑定监听
        mDevice.setListener(gizWifiDeviceListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDevice.setListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyTimer();
    }
}
