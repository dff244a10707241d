/*
 * Registers wireless sockets on the device passed in the intent, at the slot index given as
 * Postion. The learn button sends the index followed by 0 as a Wireless_Device_Modify command. The
 * scan image opens the QR scanner instead, and a 14-character result is sent in the same command
 * as the index, a 1 and the scanned text.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.HexStrUtils;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.zm.app.zxing.MipcaActivityCapture;

public class AddSocketActivity extends ControlBaseActivity implements
        View.OnClickListener {
    private GizWifiDevice mDevice;
    private ImageView scanImage;
    private Button learnBtn;

    /**
     * Slot index from the Postion extra, 1 when absent; it forms the first characters of every
     * payload.
     */
    private int posinion;

    private int REQUEST_CODE = 20160419;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_socket);
        initDevice();
        initView();
    }

    /**
     * 初始化设备对象
     */
    private void initDevice() {
        Intent intent = getIntent();
        mDevice = intent.getParcelableExtra("GizWifiDevice");
        posinion = intent.getIntExtra("Postion", 1);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        scanImage = (ImageView) findViewById(R.id.scan_image);
        learnBtn = (Button) findViewById(R.id.socket_learn_btn);

        scanImage.setOnClickListener(this);
        learnBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_image:
                ShowSysScanView();
                break;
            case R.id.socket_learn_btn:
                // The payload is the index followed by 0, e.g. index 3 gives "30", which
                // HexStrUtils turns into hex text and then into bytes.
                String strS = HexStrUtils.str2HexStr(posinion + "0");
                byte[] sByte = HexStrUtils.hexStringToBytes(strS);
                sendCommand(mDevice, "Wireless_Device_Modify", sByte);
                // The success toast is shown without waiting for a device reply.
                DialogCancelS();
                SingletonCommon.getInstance(this).showToast(
                        R.string.Common_LaunchSuc, false);
                break;
            default:
                break;
        }
    }

    private void ShowSysScanView() {
        try {

            Intent intent = new Intent();

            intent.setClass(this, MipcaActivityCapture.class);

            startActivityForResult(intent, REQUEST_CODE);

        } catch (ActivityNotFoundException anfe) {

        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns without touching the device.
        if (resultCode != Activity.RESULT_OK) {

            return;
        }

        try {

            if (requestCode == REQUEST_CODE) {
                // The scan result intent replaces the activity's intent before Analyze reads it.
                setIntent(data);
                Analyze(getIntent());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析扫描数据
     */
    private void Analyze(Intent data) {
        if (data != null) {
            Bundle bd = data.getExtras();

            String resultStr = bd.getString("qr.result@mail.example");

            if (resultStr != null) {

                // Only a 14-character result is accepted; for index 2 the payload becomes "21"
                // followed by the 14 scanned characters, 16 characters before hex conversion. Any
                // other length shows the scan error toast.
                if (resultStr.length() == 14) {
                    String strS = HexStrUtils
                            .str2HexStr(posinion + "1" + resultStr);
                    byte[] sByte = HexStrUtils.hexStringToBytes(strS);
                    sendCommand(mDevice, "Wireless_Device_Modify", sByte);
                } else {
                    SingletonCommon.getInstance(this).showToast(
                            R.string.Common_ScanError, false);
                }

            }
        }
    }
}
