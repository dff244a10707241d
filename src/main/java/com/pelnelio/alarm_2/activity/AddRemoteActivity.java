/*
 * Puts the device passed in the intent into remote-control learning mode. The learn button sends
 * Remote_LEARN through the inherited sendCommand and, if that reports success, shows a 21-second
 * countdown dialog. Replies arrive in didReceiveData only while the activity is resumed. A learn
 * status of 1, 2 or 4 ends the session with a toast, a voice prompt and dismissal of the dialog.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public class AddRemoteActivity extends ControlBaseActivity implements View.OnClickListener {
    private GizWifiDevice mDevice;
    private Button learnBtn;

    private Dialog TimeDialog = null;
    private CountDownTimer mTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote);
        initDevice();
        initView();
        initEvent();
    }

    private void initDevice() {
        mDevice = getIntent().getParcelableExtra("GizWifiDevice");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        learnBtn = (Button) findViewById(R.id.learn_btn);
    }

    /**
     * 初始化控件事件监听器
     */
    private void initEvent() {
        learnBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learn_btn:
                // sendCommand reports whether the command went out, and the dialog only opens when
                // it did.
                if (sendCommand(mDevice, "Remote_LEARN", 0)) {
                    showTimeDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showTimeDialog() {
        DialogCancelS();
        TimeDialog = new Dialog(AddRemoteActivity.this, R.style.dialog);

        TimeDialog.setContentView(R.layout.dialog_time);
        TimeDialog.setCancelable(false);
        WindowManager.LayoutParams params = TimeDialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Dialog width is 9/11 of the screen, e.g. 720 * 9 / 11 = 589 pixels on a 720-pixel-wide
        // screen.
        params.width = dm.widthPixels * 9 / 11;
        TimeDialog.getWindow().setGravity(Gravity.CENTER);
        TextView messageTV = (TextView) TimeDialog.getWindow().findViewById(R.id.dialog_name);
        final TextView dialog_time_tv = (TextView) TimeDialog.getWindow().findViewById(R.id.dialog_time_tv);
        messageTV.setText(R.string.AddRemote_StudyAlter);
        // Cancels any countdown left from an earlier press before starting a new one, so only one
        // timer updates the dialog text.
        destroyTimer();
        mTimer = new CountDownTimer(21 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; 7999 ms reads 7S.
                dialog_time_tv.setText((millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {
                // With no status reply, the dialog closes when the 21 seconds run out.
                TimeDialog.dismiss();
                destroyTimer();
            }
        };
        mTimer.start();
        TimeDialog.show();
    }

    protected void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replies are only delivered while resumed, since the listener is cleared again in
        // onPause.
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
        // Stopping the timer here keeps onFinish from running against the dialog after the
        // activity is destroyed.
        destroyTimer();
        if (TimeDialog != null) {
            TimeDialog.dismiss();
        }
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);

        DialogCancel();
        System.out.println("AddRemoteActivity接收到数据...." + dataMap);
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            if ((dataMap.get("data") != null)) {
                getDataFromReceiveDataMap(dataMap);

                System.out.println("开始学习遥控器..." + data_Remote_LEARN);

                // Only a status that arrives while the countdown dialog is showing is handled; 1
                // is success, 2 and 4 end learning with their own messages, and other values leave
                // the countdown running.
                if (TimeDialog != null && TimeDialog.isShowing()) {
                    if (data_Remote_LEARN == 1) {
                        SingletonCommon.getInstance(this).showToast(R.string.Commemd_StudySuc, false);
                        startVoicePrompt(true);
                        TimeDialog.dismiss();
                    } else if (data_Remote_LEARN == 2) {
                        startVoicePrompt(false);
                        SingletonCommon.getInstance(this).showToast(R.string.Common_StudyExit, false);
                        TimeDialog.dismiss();
                    } else if (data_Remote_LEARN == 4) {
                        startVoicePrompt(false);
                        SingletonCommon.getInstance(this).showToast(R.string.Common_StudyFul, false);
                        TimeDialog.dismiss();
                    }
                }

            }
        }
    }
}
