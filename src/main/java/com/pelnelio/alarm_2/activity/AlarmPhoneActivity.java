/*
 * Edits five alarm phone numbers of a device, each with its own call and SMS flags. Pressing the
 * set button checks the network and whether the device is controllable. Each row is then encoded
 * as a two-digit flag code followed by the number's hex text, turned into bytes, and all five go
 * to the device in one write. Device reports come back through didReceiveData; after the inherited
 * getDataFromReceiveDataMap, the data_AddPhoneNumber fields are read to refill the inputs and
 * checkboxes. The device listener is attached in onResume and removed in onPause, so reports only
 * reach this screen while it is in front.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.HexStrUtils;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

//报警电话号码设置
public class AlarmPhoneActivity extends ControlBaseActivity {

    private ImageView setPhoneNumber;
    private CheckBox phoneCheck1;
    private CheckBox phoneCheck2;
    private CheckBox phoneCheck3;
    private CheckBox phoneCheck4;
    private CheckBox phoneCheck5;
    private CheckBox smsCheck1;
    private CheckBox smsCheck2;
    private CheckBox smsCheck3;
    private CheckBox smsCheck4;
    private CheckBox smsCheck5;
    private EditText edit1;
    private EditText edit2;
    private EditText edit3;
    private EditText edit4;
    private EditText edit5;

    /**
     * Payloads rebuilt by getSendValue on each send. The flag code from getCheckNum comes first,
     * then the number's text in hex; showViewMessage reads the flag back from byte 0 of a reply.
     */
    private byte[] phoneValue1;
    private byte[] phoneValue2;
    private byte[] phoneValue3;
    private byte[] phoneValue4;
    private byte[] phoneValue5;

    private GizWifiDevice mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_phone);

        initDevice();
        initView();
        initEvent();
    }

    private void initDevice() {
        Intent intent = getIntent();
        mDevice = intent.getParcelableExtra("GizWifiDevice");
    }

    private void initView() {
        setPhoneNumber = (ImageView) findViewById(R.id.set_phone_number);
        phoneCheck1 = (CheckBox) findViewById(R.id.phone_check1);
        phoneCheck2 = (CheckBox) findViewById(R.id.phone_check2);
        phoneCheck3 = (CheckBox) findViewById(R.id.phone_check3);
        phoneCheck4 = (CheckBox) findViewById(R.id.phone_check4);
        phoneCheck5 = (CheckBox) findViewById(R.id.phone_check5);

        smsCheck1 = (CheckBox) findViewById(R.id.sms_check1);
        smsCheck2 = (CheckBox) findViewById(R.id.sms_check2);
        smsCheck3 = (CheckBox) findViewById(R.id.sms_check3);
        smsCheck4 = (CheckBox) findViewById(R.id.sms_check4);
        smsCheck5 = (CheckBox) findViewById(R.id.sms_check5);

        edit1 = (EditText) findViewById(R.id.number_edit1);
        edit2 = (EditText) findViewById(R.id.number_edit2);
        edit3 = (EditText) findViewById(R.id.number_edit3);
        edit4 = (EditText) findViewById(R.id.number_edit4);
        edit5 = (EditText) findViewById(R.id.number_edit5);
    }


    private void initEvent() {
        setPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPhoneCommand();
            }
        });
    }

    //下发电话号码配置命令
    private void sendPhoneCommand(){
        // 判断当前网络是否可用
        if (!this.checkNetwork(AlarmPhoneActivity.this))  {
            // Sending stops here before the progress dialog is shown or any value is encoded.
            SingletonCommon.getInstance(AlarmPhoneActivity.this).showToast(R.string.Common_NetError, false);
            return;
        }

        // 判断设备是否可控
        if (mDevice.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled)  {
            SingletonCommon.getInstance(AlarmPhoneActivity.this).showToast(R.string.Common_DeviceOffline, false);
            return;
        }

        // The dialog is closed again in didReceiveData through DialogCancel once a successful
        // report with data arrives.
        if( progressDialog != null ) {
            progressDialog.show();
        }

        // Must run before the command map is built, since it refreshes all five phoneValue arrays
        // from the current inputs and checkboxes.
        getSendValue();

        ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<String, Object>();
        command.put("AddPhoneNumber1", phoneValue1);
        command.put("AddPhoneNumber2", phoneValue2);
        command.put("AddPhoneNumber3", phoneValue3);
        command.put("AddphoneNumber4", phoneValue4);
        command.put("AddPhoneNumber5", phoneValue5);
        // All five numbers go out together in one write call, so a send always rewrites every
        // slot, including rows the user left empty.
        mDevice.write(command, 5);

        Log.i("liang","下发命令："+command.toString());
    }

    private void getSendValue(){
        // Inputs are trimmed so spaces typed before or after the number are not encoded into it.
        String strNum1 = edit1.getText().toString().trim();
        String strNum2 = edit2.getText().toString().trim();
        String strNum3 = edit3.getText().toString().trim();
        String strNum4 = edit4.getText().toString().trim();
        String strNum5 = edit5.getText().toString().trim();


        String strCheckBox1 = getCheckNum(phoneCheck1,smsCheck1);
        String strCheckBox2 = getCheckNum(phoneCheck2,smsCheck2);
        String strCheckBox3 = getCheckNum(phoneCheck3,smsCheck3);
        String strCheckBox4 = getCheckNum(phoneCheck4,smsCheck4);
        String strCheckBox5 = getCheckNum(phoneCheck5,smsCheck5);

        // The flag code is put in front of the number's hex text. Example: phone checked, SMS
        // unchecked and number 123 give "02" followed by the hex text of "123".
        String s1 = strCheckBox1+HexStrUtils.str2HexStr(strNum1);
        String s2 = strCheckBox2+HexStrUtils.str2HexStr(strNum2);
        String s3 = strCheckBox3+HexStrUtils.str2HexStr(strNum3);
        String s4 = strCheckBox4+HexStrUtils.str2HexStr(strNum4);
        String s5 = strCheckBox5+HexStrUtils.str2HexStr(strNum5);

        phoneValue1 = HexStrUtils.hexStringToBytes(s1);
        phoneValue2 = HexStrUtils.hexStringToBytes(s2);
        phoneValue3 = HexStrUtils.hexStringToBytes(s3);
        phoneValue4 = HexStrUtils.hexStringToBytes(s4);
        phoneValue5 = HexStrUtils.hexStringToBytes(s5);
    }

    //检查选中状态
    //00、不呼出也不发短信
    //01、发短信
    //02、打电话
    //03、打电话，发短信
    private String getCheckNum(CheckBox cb1,CheckBox cb2){
        // Combines the two boxes into one code, with phone worth 2 and SMS worth 1, so both
        // checked gives "03". The four tests cover every combination and exactly one matches, so
        // the starting "00" is only a default.
        String strCb1 = "00";
        if(cb1.isChecked() && cb2.isChecked()){
            strCb1 = "03";
        }
        if(cb1.isChecked() && !cb2.isChecked()){
            strCb1 = "02";
        }
        if(!cb1.isChecked() && cb2.isChecked()){
            strCb1 = "01";
        }
        if(!cb1.isChecked() && !cb2.isChecked()){
            strCb1 = "00";
        }
        return strCb1;
    }


    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);
        System.out.println("号码Activity接收到数据...."+dataMap);
        // 解析数据
        if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS && dataMap.get("data") != null) {
            getDataFromReceiveDataMap(dataMap);
            DialogCancel();//取消dialog框

            showViewMessage();
        }
    }

    private void showViewMessage(){
        try {
            // The first number stands for the whole report: when it is null, nothing is refreshed.
            // The catch keeps a malformed report from crashing the screen, but a failure partway
            // leaves the earlier fields already updated.
            if(data_AddPhoneNumber1 != null){
                edit1.setText(HexStrUtils.hexStr2Str(data_AddPhoneNumber1));
                edit2.setText(HexStrUtils.hexStr2Str(data_AddPhoneNumber2));
                edit3.setText(HexStrUtils.hexStr2Str(data_AddPhoneNumber3));
                edit4.setText(HexStrUtils.hexStr2Str(data_AddPhoneNumber4));
                edit5.setText(HexStrUtils.hexStr2Str(data_AddPhoneNumber5));

                // Byte 0 is masked with 0xff so it reads as 0 to 255 rather than a negative int.
                // For example, 0x02 gives 2, which checks the phone box and clears the SMS box.
                showCheckMsg(data_AddPhoneNumber1[0]&0xff,phoneCheck1,smsCheck1);
                showCheckMsg(data_AddPhoneNumber2[0]&0xff,phoneCheck2,smsCheck2);
                showCheckMsg(data_AddPhoneNumber3[0]&0xff,phoneCheck3,smsCheck3);
                showCheckMsg(data_AddPhoneNumber4[0]&0xff,phoneCheck4,smsCheck4);
                showCheckMsg(data_AddPhoneNumber5[0]&0xff,phoneCheck5,smsCheck5);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //初始化checkBox中的状态
    //00、不呼出也不发短信
    //01、发短信
    //02、打电话
    //03、打电话，发短信
    private void showCheckMsg(int num,CheckBox phoneCb,CheckBox smsCb){
        // Reverses getCheckNum. A value other than 0 to 3 matches no case and leaves both boxes as
        // they were.
        switch (num){
            case 0:
                phoneCb.setChecked(false);
                smsCb.setChecked(false);
                break;
            case 1:
                phoneCb.setChecked(false);
                smsCb.setChecked(true);
                break;
            case 2:
                phoneCb.setChecked(true);
                smsCb.setChecked(false);
                break;
            case 3:
                phoneCb.setChecked(true);
                smsCb.setChecked(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDevice.setListener(gizWifiDeviceListener);
        // Called on every resume, so the device state is checked again each time the screen comes
        // back to the front.
        checkState(mDevice);//设备状态监听
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener stops reports from updating this screen while it is paused;
        // onResume attaches it again.
        mDevice.setListener(null);
    }
}
