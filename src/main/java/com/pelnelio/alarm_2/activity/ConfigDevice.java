/*
 * Puts a new device onto the phone's current Wi-Fi through Gizwits AirLink onboarding. On each
 * resume it asks for fine-location permission on Android 8.0 and above, then fills the SSID field
 * from the connected Wi-Fi. Pressing the config button with a non-empty SSID and the confirmation
 * box checked shows a progress dialog, starts a 120-second countdown and launches onboarding with
 * the entered SSID and password. The SDK listener set in initEvent ends the process on success or
 * on an error. The countdown and the dialog's cancel listener stop onboarding when the network or
 * Wi-Fi is lost or the dialog is closed.
 */
package com.pelnelio.alarm_2.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.View.MyAlertDialog;
import com.pelnelio.alarm_2.View.ProgressDialog;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.List;

//添加新的设备
public class ConfigDevice extends BaseActivity {

    private ImageView wifiSet;
    private CheckBox showPwd;
    private CheckBox completedCheck;
    private Button configBtn;
    private EditText nameEt;
    private EditText pwdEt;
    private ProgressDialog progressDialog;
    private static final String TAG = "ConfigDevice";
    private List<GizWifiGAgentType> modeList;
    /**
     * Module types passed to onboarding; initView fills this list with the HF and ESP types.
     */
    private List<GizWifiGAgentType> modeDataList;

    private static final int ACCESS_FINE_LOCATION_CODE = 1;//定义权限请求code


    /**
     * Counts down 120 s in 1 s ticks, matching the 120 timeout passed to
     * setDeviceOnboardingDeploy. Each tick stops onboarding and the timer if the network is gone,
     * the phone is off Wi-Fi or the dialog is no longer showing. Otherwise the dialog shows the
     * whole seconds left; for example, 45000 ms remaining shows 45.
     */
    private CountDownTimer timer = new CountDownTimer(120000, 1000) {
        public void onTick(long millisUntilFinished) {
            if(!checkNetwork(getBaseContext()) || !isWifi(getBaseContext()) || progressDialog.isShowing() == false) {
                GizWifiSDK.sharedInstance().stopDeviceOnboarding();
                this.cancel();
            }
            progressDialog.setMessage(String.format(getString(R.string.Config_ConfigingWaitTime), millisUntilFinished/1000));
        }

        public void onFinish() {
            // When time runs out only the dialog is closed here; stopDeviceOnboarding is not
            // called from this path.
            dismissProgressDialog();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_device);

        createProgressDialog();
        initView();
        initEvent();
    }

    private void initView(){
        showPwd = (CheckBox) findViewById(R.id.wifi_show_pwd);
        completedCheck = (CheckBox) findViewById(R.id.completed_check);
        nameEt = (EditText) findViewById(R.id.wifi_name);
        pwdEt = (EditText) findViewById(R.id.wifi_pwd);
        configBtn = (Button) findViewById(R.id.config_btn);
        wifiSet = (ImageView) findViewById(R.id.go_wifi_set);

        modeDataList = new ArrayList<>();
        modeDataList.add(GizWifiGAgentType.GizGAgentHF);
        modeDataList.add(GizWifiGAgentType.GizGAgentESP);
    }

    private void initEvent(){
        showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Keeps the cursor at the end of the typed password after the input type switch.
                pwdEt.setSelection(pwdEt.length());
            }
        });

        configBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the SSID is required, so the password may be left empty. The box confirming
                // the device is ready must also be checked before onboarding starts.
                if(nameEt.getText().toString().isEmpty()){
                    SingletonCommon.getInstance(ConfigDevice.this).showToast(R.string.Config_WiFiNotEmpty,false);
                }else if(completedCheck.isChecked() == true ){
                    startAirlink();
                }else{
                    SingletonCommon.getInstance(ConfigDevice.this).showToast(R.string.Config_AlterStr,false);
                }
            }
        });

        //进入WiFi设置界面
        wifiSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
            }
        });

        // Registered on the shared SDK instance to receive onboarding results. On success the
        // dialog and countdown stop and the screen closes. CONFIG_IS_RUNNING only shows a toast
        // and leaves the dialog and countdown running. Any other result stops both, shows the
        // error and offers a button that opens the troubleshooting screen.
        GizWifiSDKListener wifiSDKListener = new GizWifiSDKListener() {
            public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
                super.didSetDeviceOnboarding(result, device);
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    dismissProgressDialog();
                    timer.cancel();
                    SingletonCommon.getInstance(ConfigDevice.this).showToast(R.string.Config_ConfgiSuc,false);
                    finish();
                } else if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING) {
                    SingletonCommon.getInstance(ConfigDevice.this).showToast(R.string.Config_Configing,false);
                } else {
                    dismissProgressDialog();
                    timer.cancel();

                    SingletonCommon.getInstance(ConfigDevice.this).showStrToast(toastError(result),false);
                    new MyAlertDialog(ConfigDevice.this).setMessage(R.string.Config_TimeOut)
                            .setOkText(R.string.Config_Look)
                            .setOnOkClickListener(new MyAlertDialog.OnOkClickListener() {
                                @Override
                                public void onOk() {
                                    Intent intent = new Intent(ConfigDevice.this,ConfigProblemActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        };
        GizWifiSDK.sharedInstance().setListener(wifiSDKListener);
    }


    public void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // Closing the dialog, for example with the back key, stops both the countdown and the SDK
        // onboarding.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                timer.cancel();
                GizWifiSDK.sharedInstance().stopDeviceOnboarding();
            }
        });
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the Wi-Fi settings screen fills the SSID
        // again.
        checkPermission();
    }


    //判断GPS定位功能是否打开
    public boolean isOpenLocation() {
        // Only the GPS provider counts; with network-based location alone this returns false.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            return false;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

/**
 请求定位权限
 Build.VERSION_CODES.O表示系统版本8.0，8.0及以上需要动态申请定位权限才能获取wifi名称
 已有权限时直接获取wifi名称
 */
    private void checkPermission() {
        int aflCheck = ActivityCompat.checkSelfPermission(ConfigDevice.this, Manifest.permission.ACCESS_FINE_LOCATION);
        // requestPermissions returns at once, so the toast shows immediately. The SSID is filled
        // later in onRequestPermissionsResult, and only if the user grants the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && aflCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ConfigDevice.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_CODE);
            Toast.makeText(ConfigDevice.this, "没有定位权限，无法获取WiFi名称", Toast.LENGTH_SHORT).show();
        } else {
            getWifiName();
        }
    }

/**
 处理权限请求结果
 获取wifi名称
 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ACCESS_FINE_LOCATION_CODE) {
            // An empty grantResults, as when the request is interrupted, is treated the same as a
            // denial.
            if (grantResults.length> 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getWifiName();
            } else {
                Toast.makeText(ConfigDevice.this, "没有定位权限，无法获取WiFi名称", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void getWifiName() {
        //如果当前在wifi 则填入SSID,否则提示换成到WIFI网络
        if (checkNetwork(ConfigDevice.this)) {
            if (isWifi(ConfigDevice.this)) {
                if(isOpenLocation()){
                    WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wm != null) {
                        WifiInfo wi = wm.getConnectionInfo();
                        String wifiName = wi.getSSID();
                        wifiName = wifiName.replace("\"", "");//处理首尾的双引号
                        nameEt.setText(wifiName);
                    }
                }else{
                    // With GPS off, the field is cleared and a hint is shown instead of reading
                    // the name.
                    nameEt.setText("");
                    SingletonCommon.getInstance(this).showToast(R.string.hotWifiAddressInfo, false);
                }
            } else {
                SingletonCommon.getInstance(ConfigDevice.this).showToast(R.string.change_Wifilist, false);
                // When the phone is on a network other than Wi-Fi, the screen closes; the
                // countdown likewise stops onboarding whenever Wi-Fi is lost.
                ConfigDevice.this.finish();
            }
        }
    }

    private void startAirlink() {
        // Does nothing if the dialog was never created; createProgressDialog in onCreate normally
        // sets it before this runs.
        if(progressDialog != null) {
            progressDialog.show();
            timer.start();

            Log.d("dddd","...模块.."+modeDataList);

            // Starts AirLink onboarding with the entered SSID and password, a 120 timeout and the
            // HF and ESP module types. The outcome arrives in didSetDeviceOnboarding of the
            // listener set in initEvent.
            GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy(nameEt.getText().toString(),
                    pwdEt.getText().toString(), GizWifiConfigureMode.GizWifiAirLink,null,120, modeDataList,true );
        }
    }


}
