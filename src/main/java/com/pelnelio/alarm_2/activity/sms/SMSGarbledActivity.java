/*
 * Lets the user choose one of three radio options for a device and hands a command text carrying
 * the matching code to the messaging app. The option for defaultEnRadio maps to 0, enRadio to 1
 * and chRadio to 8. The device is identified by the "phone" and "pwd" extras. On open, the code
 * stored under "Garbled" plus the phone number checks the matching radio button. Confirming the
 * dialog composes the SMS and stores the chosen code.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.View.MyDeleteDialog;

public class SMSGarbledActivity extends BaseActivity {

    private ImageView garbledImage;
    private RadioButton defaultEnRadio,chRadio,enRadio;
    private String phoneNumber;
    private String userPwd;
    private MyDeleteDialog selfDialog;
    private SmsManager smsManager;
    /**
     * Holds the selected code. The initial 1 is overwritten by showGarbledSet in onCreate.
     */
    private int GarbledSet=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_garbled);
        initView();
        initEvent();
        // Runs after initEvent because the storage key needs phoneNumber, which initEvent reads
        // from the intent.
        showGarbledSet();
    }

    private void initView() {
        garbledImage= (ImageView) findViewById(R.id.set_sms_garbled);
        defaultEnRadio= (RadioButton) findViewById(R.id.radio_default_en);
        chRadio= (RadioButton) findViewById(R.id.radio_garbled_ch);
        enRadio= (RadioButton) findViewById(R.id.radio_garbled_en);
    }

    private void initEvent() {
        smsManager=SmsManager.getDefault();
        phoneNumber=getIntent().getStringExtra("phone");
        userPwd=getIntent().getStringExtra("pwd");
        garbledImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no radio button is checked, the code chosen on the previous click or load is
                // sent again.
                if(defaultEnRadio.isChecked()){
                    GarbledSet =0;
                }else if(enRadio.isChecked()){
                    GarbledSet =1;
                }else if(chRadio.isChecked()){
                    GarbledSet =8;
                }
                sendSMSDialog(GarbledSet);
            }
        });
    }

    /**
     * The parameter shadows the field, so the listener below uses the value passed at click time.
     */
    private void sendSMSDialog(final int GarbledSet) {
        if (selfDialog == null) {
            selfDialog = new MyDeleteDialog(SMSGarbledActivity.this);
        }
        selfDialog.setTitle(R.string.GSM_Common_Send);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // With pwd "1234" and code 8 the body is "1234#*#7#1#1,167,0,8#".
                sendSms(userPwd + "#*#7#1#1,167,0,"+GarbledSet+"#");
                selfDialog.dismiss();
                // The code is saved once the composer opens, regardless of whether the message is
                // actually sent.
                SingletonCommon.getInstance(SMSGarbledActivity.this).saveIntData("Garbled"+phoneNumber, GarbledSet);
            }
        });
        selfDialog.setNoOnclickListener(new MyDeleteDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
    }

    /**
     * Opens the messaging app pre-filled with the device number and body, and does nothing if no
     * app can handle it.
     */
    public void sendSms(String sendMsg) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", sendMsg);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void showGarbledSet(){
        // Nothing stored gives 0, which checks defaultEnRadio. A stored value other than 0, 1 or 8
        // leaves every button unchecked.
        GarbledSet=SingletonCommon.getInstance(this).getIntData("Garbled"+phoneNumber,0);
        if(GarbledSet==0){
            defaultEnRadio.setChecked(true);
        }else if(GarbledSet==1){
            enRadio.setChecked(true);
        }else if(GarbledSet ==8){
            chRadio.setChecked(true);
        }
    }
}
