/*
 * Lets the user choose between two radio options for a device and hands a command text with the
 * matching code to the messaging app: 1 for enRadio, 2 for chRadio. The device comes from the
 * "phone" and "pwd" extras. onCreate first reads the extras, then checks the button matching the
 * code stored under "La" plus the phone number. Confirming the dialog composes the SMS and saves
 * the code.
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

public class SMSLanguageActivity extends BaseActivity {

    private ImageView setLanguage;
    private RadioButton chRadio,enRadio;
    private String phoneNumber;
    private String userPwd;
    private SmsManager smsManager;
    /**
     * Selected code. It is overwritten by showLanguage before any click can read it.
     */
    private int SystemLanguage=2;
    private MyDeleteDialog selfDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_language);
        initView();
        initEvent();
        // Must come after initEvent, since the storage key is built from phoneNumber.
        showLanguage();
    }

    private void initView() {
        setLanguage= (ImageView) findViewById(R.id.set_sms_language);
        chRadio= (RadioButton) findViewById(R.id.radio_sms_ch);
        enRadio= (RadioButton) findViewById(R.id.radio_sms_en);
    }

    private void initEvent() {
        smsManager=SmsManager.getDefault();
        phoneNumber=getIntent().getStringExtra("phone");
        userPwd=getIntent().getStringExtra("pwd");
        setLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither button checked, the code from the previous click or load is reused.
                if(enRadio.isChecked()){
                    SystemLanguage=1;
                }else if(chRadio.isChecked()){
                    SystemLanguage=2;
                }
                sendSMSDialog(SystemLanguage);
            }
        });
    }

    private void sendSMSDialog(final int SystemLanguage) {
        if (selfDialog == null) {
            selfDialog = new MyDeleteDialog(SMSLanguageActivity.this);
        }
        selfDialog.setTitle(R.string.GSM_Common_Send);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
                // With pwd "1234" and code 2 the body is "1234#*#1#2". Unlike the other screens,
                // no "#" follows the value.
                sendSms(userPwd + "#*#1#" + SystemLanguage);
                // The code is saved once the composer opens, whether or not the user actually
                // sends the message.
                SingletonCommon.getInstance(SMSLanguageActivity.this).saveIntData("La" + phoneNumber, SystemLanguage);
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
     * Only launches a pre-filled composer for the device number, and silently skips if no app
     * resolves the intent.
     */
    public void sendSms(String sendMsg) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", sendMsg);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void showLanguage() {
        // The default of 2 makes chRadio checked when nothing was saved. Any other unknown value
        // leaves both buttons unchecked.
        SystemLanguage = SingletonCommon.getInstance(this).getIntData("La" + phoneNumber, 2);
        if (SystemLanguage == 2) {
            chRadio.setChecked(true);
        } else if (SystemLanguage == 1) {
            enRadio.setChecked(true);
        }
    }
}
