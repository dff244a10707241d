/*
 * Reads the "isFirstRunApp" flag, defaulting to true. If the privacy dialog is declined, the
 * activity finishes without writing the flag, so the dialog shows again at the next launch.
 * Accepting stores false before leaving, so later launches go straight to startAnimation.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelnelio.alarm_2.View.PrivatePolicyDialog;

/**
 * Launch screen. On the first run it shows the privacy policy dialog before moving on to the mode chooser.
 */
public class SplashScreen extends Activity {


    /**
     * Preference file name shared by getBoolean and putBoolean. Both must use the same name for
     * the first-run flag to be found again.
     */
    private String xmlName = "KeyValueXml";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initView() {

        boolean isFirstRunApp = getBoolean("isFirstRunApp", true);
        if (isFirstRunApp) {//第一次运行App
            //弹出个人隐私政策Dialog
            final PrivatePolicyDialog privatePolicyDialog = new PrivatePolicyDialog(this);
            privatePolicyDialog.setOnOkClickListener(new PrivatePolicyDialog.OnOkClickListener() {
                @Override
                public void onOk() {
                    putBoolean("isFirstRunApp", false);//标记App已经运行过了
                    startAnimation();
                }
            }).setOnCancelClickListener(new PrivatePolicyDialog.OnCancelClickListener() {
                @Override
                public void onCancel() {
                    // Closes the splash without storing anything and without starting
                    // MainActivity.
                    SplashScreen.this.finish();
                }
            }).show();
        } else {
            startAnimation();
        }
    }

    public void startAnimation() {

        Intent intent = new Intent(this, MainActivity.class);
        // The splash finishes after starting the mode chooser, so back never returns to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 获取SharedPreferences信息
     */
    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences preferences = getSharedPreferences(xmlName, MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * flag can be read again right after this call.
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences preferences = getSharedPreferences(xmlName, MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }
}
