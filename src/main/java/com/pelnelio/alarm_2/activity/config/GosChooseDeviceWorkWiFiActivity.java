/*
 * Collects the SSID and password of the network a device should join, then starts SoftAP
 * onboarding through the Gizwits SDK and reports the result. The SSID can be typed or picked from
 * a scan list in WifiDialog, which needs location permission first; a refused request simply
 * leaves the list closed. The SDK listener is registered only while the screen is resumed, so
 * results that arrive while it is paused are not handled here. progressDialog, DialogShow and
 * DialogCancel are inherited from BaseActivity, and cancelling the progress dialog stops
 * onboarding.
 */
package com.pelnelio.alarm_2.activity.config;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.View.MyAlertDialog;
import com.pelnelio.alarm_2.View.WifiDialog;
import com.pelnelio.alarm_2.activity.ConfigProblemActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点配网：选择设备要工作的WiFi并输入密码，再通过设备热点(SoftAP)配置设备
 */
public class GosChooseDeviceWorkWiFiActivity extends BaseActivity {

    /** 设备热点名称前缀 */
    private static final String SOFTAP_SSID_PREFIX = "XPG-GAgent-";
    /** 配网超时，单位秒 */
    private static final int CONFIG_TIMEOUT = 60;
    /**
     * Request code that ties the answer in onRequestPermissionsResult to the request made in
     * showWifiList.
     */
    private static final int ACCESS_FINE_LOCATION_CODE = 1;

    private EditText ssidEt;
    private EditText pwdEt;
    private Button chooseBtn;
    private Button configBtn;
    private WifiDialog wifiDialog;
    private WifiManager wifiManager;
    /** Same order as the list the dialog shows, so a clicked position maps to its network. */
    private ArrayList<ScanResult> scanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gos_choose_device_work_wifi);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initView();
        initEvent();
    }

    private void initView() {
        ssidEt = (EditText) findViewById(R.id.work_wifi_ssid);
        pwdEt = (EditText) findViewById(R.id.work_wifi_pwd);
        chooseBtn = (Button) findViewById(R.id.choose_wifi_btn);
        configBtn = (Button) findViewById(R.id.hot_config_btn);

        wifiDialog = new WifiDialog(this);
        // The message is set once, so every configuration attempt shows the same progress text.
        progressDialog.setMessage(getString(R.string.HotConfig_Configuring));
    }

    private void initEvent() {
        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWifiList();
            }
        });

        wifiDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // showWifiList replaces scanList and the dialog's data together, which keeps this
                // position pointing at the network the user clicked.
                ssidEt.setText(scanList.get(position).SSID);
                // Puts the cursor after the chosen name.
                ssidEt.setSelection(ssidEt.length());
                wifiDialog.dismiss();
            }
        });

        configBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = ssidEt.getText().toString();
                // Only the SSID is checked; the password is passed on as typed, even when it is
                // empty.
                if (ssid.isEmpty()) {
                    SingletonCommon.getInstance(GosChooseDeviceWorkWiFiActivity.this).showToast(R.string.Config_WiFiNotEmpty, false);
                    return;
                }
                // Only ESP modules are listed as targets for this onboarding.
                List<GizWifiGAgentType> types = new ArrayList<>();
                types.add(GizWifiGAgentType.GizGAgentESP);
                // The progress dialog goes up before onboarding starts. Its cancel listener is the
                // user's only way to stop a running attempt from this screen.
                DialogShow();
                // SoftAP mode, the device hotspot prefix, the 60-second timeout and the module
                // list go to the SDK. The result comes back later through didSetDeviceOnboarding.
                GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy(ssid, pwdEt.getText().toString(),
                        GizWifiConfigureMode.GizWifiSoftAP, SOFTAP_SSID_PREFIX, CONFIG_TIMEOUT, types, true);
            }
        });

        // 取消按钮停止配网
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                GizWifiSDK.sharedInstance().stopDeviceOnboarding();
            }
        });
    }

    /**
     * 扫描附近WiFi并显示列表。8.0及以上需要定位权限才能拿到扫描结果
     */
    private void showWifiList() {
        // When the permission is missing the scan is skipped, and a grant re-enters this method
        // from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_CODE);
            return;
        }
        // startScan only requests a new scan, so getScanResults returns the latest results
        // available now, which may be older than this request.
        wifiManager.startScan();
        // The results are copied into a fresh list, which becomes the one shared by the dialog and
        // the click handler.
        scanList = new ArrayList<>(wifiManager.getScanResults());
        wifiDialog.notifyDataSetChanged(scanList);
        wifiDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Anything but a grant, including an empty result array, leaves the list closed until the
        // button is pressed again.
        if (requestCode == ACCESS_FINE_LOCATION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showWifiList();
        }
    }

    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
            // On success the progress dialog closes, a toast confirms, and the screen finishes.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                DialogCancel();
                SingletonCommon.getInstance(GosChooseDeviceWorkWiFiActivity.this).showToast(R.string.Config_ConfgiSuc, false);
                finish();
            } else if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING) {
                SingletonCommon.getInstance(GosChooseDeviceWorkWiFiActivity.this).showToast(R.string.Config_Configing, false);
            } else {
                DialogCancel();
                SingletonCommon.getInstance(GosChooseDeviceWorkWiFiActivity.this).showStrToast(toastError(result), false);
                new MyAlertDialog(GosChooseDeviceWorkWiFiActivity.this).setMessage(R.string.Config_TimeOut)
                        .setOkText(R.string.Config_Look)
                        .setOnOkClickListener(new MyAlertDialog.OnOkClickListener() {
                            @Override
                            public void onOk() {
                                startActivity(new Intent(GosChooseDeviceWorkWiFiActivity.this, ConfigProblemActivity.class));
                            }
                        }).show();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with onPause: while another screen is in front, this one receives no SDK
        // callbacks.
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GizWifiSDK.sharedInstance().setListener(null);
    }
}
