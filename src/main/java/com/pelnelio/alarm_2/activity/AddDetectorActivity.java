/*
 * Lets the user enroll a detector into a numbered zone on the device passed in the intent. The
 * user picks a name and a type in SelectNameActivity and SelectTypeActivity, and the chosen
 * indexes come back in onActivityResult. The learn button then checks the zone number, writes a
 * learn command to the device and shows a 21-second countdown dialog. Device replies reach
 * didReceiveData only while the activity is resumed, because the listener is attached in onResume
 * and removed in onPause; a learn status of 1, 2 or 4 closes the dialog with a toast and a voice
 * prompt.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public class AddDetectorActivity extends ControlBaseActivity implements View.OnClickListener {
    private GizWifiDevice mDevice;
    private Button learnBtn;
    private EditText detectorNum;
    private LinearLayout nameLayout, typeLayout;
    private TextView detectorTypeTv, detectorNameTv;
    private Intent intent;
    /**
     * Index chosen in SelectNameActivity; 0 until the user picks one, and written to the device as
     * ZoneTypeSet.
     */
    private int name = 0;
    /**
     * Index chosen in SelectTypeActivity; 0 until the user picks one, and written as ZoneWorkMode.
     */
    private int type = 0;
    /**
     * Zone number parsed from the text field at click time and read by sendAddDetector.
     */
    private int zoneNum;

    private Dialog TimeDialog = null;
    private CountDownTimer mTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_detector);

        initDevice();
        initView();
        initEvent();
    }

    /**
     * 初始化设备对象
     */
    private void initDevice() {
        // mDevice is used without null checks in onResume, onPause and sendAddDetector, so the
        // GizWifiDevice extra must be present.
        mDevice = getIntent().getParcelableExtra("GizWifiDevice");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        learnBtn = (Button) findViewById(R.id.detector_learn_btn);
        nameLayout = (LinearLayout) findViewById(R.id.detector_name_layout);
        typeLayout = (LinearLayout) findViewById(R.id.detector_type_layout);
        detectorNum = (EditText) findViewById(R.id.detector_num_et);
        detectorNameTv = (TextView) findViewById(R.id.detector_name_tv);
        detectorTypeTv = (TextView) findViewById(R.id.detector_type_tv);
    }

    /**
     * 初始化控件事件监听器
     */
    private void initEvent() {
        learnBtn.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detector_learn_btn:
                // Blank input shows the same toast as non-numeric input below; input such as " 12
                // " is trimmed and accepted as zone 12.
                if (detectorNum.getText().toString().trim().isEmpty()) {
                    SingletonCommon.getInstance(this).showToast(R.string.AddDector_NumNotEmpty, false);
                } else {
                    try {
                        zoneNum = Integer.parseInt(detectorNum.getText().toString().trim());
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                        SingletonCommon.getInstance(this).showToast(R.string.AddDector_NumNotEmpty, false);
                        // Returns so a failed parse never sends a command with the previous
                        // zoneNum.
                        return;
                    }
                    // The countdown dialog only appears when the command was actually written.
                    if (sendAddDetector()) {
                        showTimeDialog();
                    }
                }
                break;
            case R.id.detector_name_layout:
                intent = new Intent(this, SelectNameActivity.class);
                intent.putExtra("Number", name);
                // Request codes 1 and 2 tell onActivityResult whether the result is a name or a
                // type; the current index is passed along to the picker.
                startActivityForResult(intent, 1);
                break;
            case R.id.detector_type_layout:
                intent = new Intent(this, SelectTypeActivity.class);
                intent.putExtra("TypeNumber", type);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    private boolean sendAddDetector() {
        // Two checks must pass before writing: first the phone's network, then the device must be
        // in the controlled state.
        if (!checkNetwork(this)) {
            SingletonCommon.getInstance(this).showToast(R.string.Common_NetError, false);
            return false;
        }

        if (mDevice.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled) {
            SingletonCommon.getInstance(this).showToast(R.string.Common_DeviceOffline, false);
            return false;
        } else {
            ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
            hashMap.put("ZoneNumSet", zoneNum);
            hashMap.put("ZoneWorkMode", type);
            hashMap.put("ZoneTypeSet", name);
            hashMap.put("Detector_LEARN", 0);
            // All four fields go out in a single write tagged with sn 5; the learn outcome is read
            // later from data_Detector_LEARN in the device's reply.
            mDevice.write(hashMap, 5);
            Log.i("liang", "下发命令：" + hashMap.toString());
            return true;
        }
    }

    private void showTimeDialog() {
        // Cancels any earlier countdown so a second click does not leave two timers updating
        // dialogs.
        destroyTimer();
        TimeDialog = new Dialog(AddDetectorActivity.this, R.style.dialog);

        TimeDialog.setContentView(R.layout.dialog_time);
        TimeDialog.setCancelable(false);
        WindowManager.LayoutParams params = TimeDialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog is 9/11 of the screen width; on a 1080-pixel screen that is 1080 * 9 / 11 =
        // 883 pixels with integer division.
        params.width = dm.widthPixels * 9 / 11;
        TimeDialog.getWindow().setGravity(Gravity.CENTER);
        TextView messageTV = (TextView) TimeDialog.getWindow().findViewById(R.id.dialog_name);
        final TextView dialog_time_tv = (TextView) TimeDialog.getWindow().findViewById(R.id.dialog_time_tv);
        messageTV.setText(R.string.AddDector_StudyTitle);
        // Counts down 21 seconds in 1-second steps; integer division shows whole seconds left, so
        // 14500 ms reads 14S.
        mTimer = new CountDownTimer(21000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                dialog_time_tv.setText((millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {
                // If no learn status arrives, the dialog closes itself when the countdown ends.
                TimeDialog.dismiss();
                destroyTimer();
            }
        };
        mTimer.start();
        TimeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without a result returns no data and leaves the current choice
        // unchanged.
        if (data == null) {
            return;
        }
        String strBack = data.getStringExtra("name");
        switch (requestCode) {
            case 1:
                detectorNameTv.setText(strBack);
                // The picker returns its display text under name and its index under SelectNum,
                // which defaults to 0 when absent.
                name = data.getIntExtra("SelectNum", 0);
                break;
            case 2:
                detectorTypeTv.setText(strBack);
                type = data.getIntExtra("SelectNum", 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);

        DialogCancel();
        System.out.println("AddDetectorActivity接收到数据...." + dataMap);
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            if ((dataMap.get("data") != null)) {
                // Fills the inherited data_ fields from the reply, including data_Detector_LEARN.
                getDataFromReceiveDataMap(dataMap);

                System.out.println("开始学习探测器..." + data_Detector_LEARN);

                // Status is only acted on while the countdown dialog is open, so replies that
                // arrive after it closes are ignored.
                if (TimeDialog != null && TimeDialog.isShowing()) {
                    // 1 reports success, while 2 and 4 end learning with the StudyExit and
                    // StudyFul messages; any other value leaves the dialog counting down.
                    if (data_Detector_LEARN == 1) {
                        SingletonCommon.getInstance(this).showToast(R.string.Commemd_StudySuc, false);
                        startVoicePrompt(true);
                        TimeDialog.dismiss();
                    } else if (data_Detector_LEARN == 2) {
                        startVoicePrompt(false);
                        SingletonCommon.getInstance(this).showToast(R.string.Common_StudyExit, false);
                        TimeDialog.dismiss();
                    } else if (data_Detector_LEARN == 4) {
                        startVoicePrompt(false);
                        SingletonCommon.getInstance(this).showToast(R.string.Common_StudyFul, false);
                        TimeDialog.dismiss();
                    }
                }

            }
        }
    }

    protected void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Stops the countdown so onFinish cannot touch the dialog after the activity is gone.
        destroyTimer();
        if (TimeDialog != null) {
            TimeDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached only while in the foreground, so didReceiveData never runs for
        // a paused screen.
        mDevice.setListener(gizWifiDeviceListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDevice.setListener(null);
    }
}
