/*
 * Edits five number slots for one device. Each slot has a number field and two check boxes, one
 * for a call and one for an SMS, and the slots are sent to the device as a single command text.
 * The device number and password come from the "phone" and "pwd" extras. On open, showViewMessage
 * fills every slot from values stored per device. Clicking set snapshots all slots into fields and
 * opens a confirm dialog. Confirming opens the SMS composer with the encoded slots and then saves
 * the same snapshot back to storage.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.View.MyDeleteDialog;

public class SMSPhoneActivity extends BaseActivity {

    /**
     * One field per slot, in display order, so slot n uses editn, phoneCheckn and smsCheckn
     * throughout.
     */
    private EditText edit1, edit2, edit3, edit4, edit5;
    /**
     * Written by getData and read later by saveMessage. The values saved are therefore those
     * captured at click time, even if the user edits the fields while the dialog is open.
     */
    private String phone1, phone2, phone3, phone4, phone5;
    private ImageView setPhoneNumber;
    private CheckBox phoneCheck1, smsCheck1, phoneCheck2, smsCheck2, phoneCheck3, smsCheck3, phoneCheck4, smsCheck4, phoneCheck5, smsCheck5;
    private String phoneNumber;
    /**
     * Per slot check codes from getCheckNum, each in the range 0 to 3.
     */
    private int check1, check2, check3, check4, check5;
    private String userPwd;
    private MyDeleteDialog selfDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_phone);
        initView();
        initEvent();
        // Runs after initEvent because every storage key ends with phoneNumber.
        showViewMessage();
    }

    private void initView() {
        setPhoneNumber = (ImageView) findViewById(R.id.set_gsm_number);
        phoneCheck1 = (CheckBox) findViewById(R.id.phone_gsm_check1);
        phoneCheck2 = (CheckBox) findViewById(R.id.phone_gsm_check2);
        phoneCheck3 = (CheckBox) findViewById(R.id.phone_gsm_check3);
        phoneCheck4 = (CheckBox) findViewById(R.id.phone_gsm_check4);
        phoneCheck5 = (CheckBox) findViewById(R.id.phone_gsm_check5);
        smsCheck1 = (CheckBox) findViewById(R.id.sms_gsm_check1);
        smsCheck2 = (CheckBox) findViewById(R.id.sms_gsm_check2);
        smsCheck3 = (CheckBox) findViewById(R.id.sms_gsm_check3);
        smsCheck4 = (CheckBox) findViewById(R.id.sms_gsm_check4);
        smsCheck5 = (CheckBox) findViewById(R.id.sms_gsm_check5);
        edit1 = (EditText) findViewById(R.id.number_gsm_edit1);
        edit2 = (EditText) findViewById(R.id.number_gsm_edit2);
        edit3 = (EditText) findViewById(R.id.number_gsm_edit3);
        edit4 = (EditText) findViewById(R.id.number_gsm_edit4);
        edit5 = (EditText) findViewById(R.id.number_gsm_edit5);
    }

    private void initEvent() {
        phoneNumber = getIntent().getStringExtra("phone");
        userPwd = getIntent().getStringExtra("pwd");
        setPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData runs here at click time, before the dialog appears, so the fields
                // saveMessage later uses are already filled.
                sendSMSDialog(getData());
            }
        });
    }

    /**
     * Builds one "code + number + comma" group per slot in slot order. Empty slots still produce a
     * group, so the result always has five commas. Example: slot 1 holds 555 with both boxes
     * checked and the other slots are empty and unchecked, giving "3555,0,0,0,0,".
     */
    private String getData() {
        phone1 = edit1.getText().toString().trim();
        phone2 = edit2.getText().toString().trim();
        phone3 = edit3.getText().toString().trim();
        phone4 = edit4.getText().toString().trim();
        phone5 = edit5.getText().toString().trim();
        // Each code comes from the two check boxes of the same slot. It is stored in a field so
        // that saveMessage can save it.
        check1 = getCheckNum(phoneCheck1, smsCheck1);
        check2 = getCheckNum(phoneCheck2, smsCheck2);
        check3 = getCheckNum(phoneCheck3, smsCheck3);
        check4 = getCheckNum(phoneCheck4, smsCheck4);
        check5 = getCheckNum(phoneCheck5, smsCheck5);
        return check1 + phone1 + "," + check2 + phone2 + "," + check3 + phone3 + "," + check4 + phone4 + "," + check5 + phone5 + ",";
    }

    /**
     * Treats the call box as worth 2 and the SMS box as worth 1 and adds them: both checked gives
     * 3, call only 2, SMS only 1, neither 0. The four conditions cannot overlap, so exactly one
     * assignment applies.
     */
    private int getCheckNum(CheckBox phoneCheck, CheckBox smsCheck) {
        int Num = 0;
        if (phoneCheck.isChecked() && smsCheck.isChecked()) {
            Num = 3;
        }
        if (phoneCheck.isChecked() && !smsCheck.isChecked()) {
            Num = 2;
        }
        if (!phoneCheck.isChecked() && smsCheck.isChecked()) {
            Num = 1;
        }
        if (!phoneCheck.isChecked() && !smsCheck.isChecked()) {
            Num = 0;
        }
        return Num;
    }

    /**
     * The dialog is created once and reused, and its listeners are replaced each time so they
     * capture the current msg.
     */
    private void sendSMSDialog(final String msg) {
        if (selfDialog == null) {
            selfDialog = new MyDeleteDialog(SMSPhoneActivity.this);
        }
        selfDialog.setTitle(R.string.GSM_Common_Send);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
                // The slot list follows "#1" directly with no separator. With pwd "1234" and the
                // example from getData, the body is "1234#*#5#13555,0,0,0,0,".
                sendSms(userPwd + "#*#5#1" + msg);
                // Saving happens as soon as the composer opens, not when the SMS is actually sent.
                saveMessage();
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
     * Opens the messaging app with the device number and body filled in, and does nothing if no
     * app handles the intent.
     */
    public void sendSms(String sendMsg) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", sendMsg);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Keys combine a fixed prefix, the slot number and the device number, so each device keeps its
     * own five slots. GSMC keys hold the check codes and GSMP keys hold the numbers.
     */
    private void saveMessage() {
        SingletonCommon.getInstance(this).saveIntData("GSMC1" + phoneNumber, check1);
        SingletonCommon.getInstance(this).saveIntData("GSMC2" + phoneNumber, check2);
        SingletonCommon.getInstance(this).saveIntData("GSMC3" + phoneNumber, check3);
        SingletonCommon.getInstance(this).saveIntData("GSMC4" + phoneNumber, check4);
        SingletonCommon.getInstance(this).saveIntData("GSMC5" + phoneNumber, check5);
        SingletonCommon.getInstance(this).saveAppStringData("GSMP1" + phoneNumber, phone1);
        SingletonCommon.getInstance(this).saveAppStringData("GSMP2" + phoneNumber, phone2);
        SingletonCommon.getInstance(this).saveAppStringData("GSMP3" + phoneNumber, phone3);
        SingletonCommon.getInstance(this).saveAppStringData("GSMP4" + phoneNumber, phone4);
        SingletonCommon.getInstance(this).saveAppStringData("GSMP5" + phoneNumber, phone5);
    }

    private void showViewMessage() {
        // A slot with nothing stored gets null, which a TextView shows as empty text.
        edit1.setText(SingletonCommon.getInstance(this).getAppStringData("GSMP1" + phoneNumber, null));
        edit2.setText(SingletonCommon.getInstance(this).getAppStringData("GSMP2" + phoneNumber, null));
        edit3.setText(SingletonCommon.getInstance(this).getAppStringData("GSMP3" + phoneNumber, null));
        edit4.setText(SingletonCommon.getInstance(this).getAppStringData("GSMP4" + phoneNumber, null));
        edit5.setText(SingletonCommon.getInstance(this).getAppStringData("GSMP5" + phoneNumber, null));
        // Missing codes default to 0, which leaves both boxes unchecked.
        int ck1 = SingletonCommon.getInstance(this).getIntData("GSMC1" + phoneNumber, 0);
        int ck2 = SingletonCommon.getInstance(this).getIntData("GSMC2" + phoneNumber, 0);
        int ck3 = SingletonCommon.getInstance(this).getIntData("GSMC3" + phoneNumber, 0);
        int ck4 = SingletonCommon.getInstance(this).getIntData("GSMC4" + phoneNumber, 0);
        int ck5 = SingletonCommon.getInstance(this).getIntData("GSMC5" + phoneNumber, 0);
        showCheckMsg(ck1, phoneCheck1, smsCheck1);
        showCheckMsg(ck2, phoneCheck2, smsCheck2);
        showCheckMsg(ck3, phoneCheck3, smsCheck3);
        showCheckMsg(ck4, phoneCheck4, smsCheck4);
        showCheckMsg(ck5, phoneCheck5, smsCheck5);
    }

    /**
     * Reverses getCheckNum: 3 checks both boxes, 2 only the call box, 1 only the SMS box and 0
     * neither. Any other value leaves the boxes as they are.
     */
    private void showCheckMsg(int check, CheckBox phoneCheck, CheckBox smsCheck) {
        switch (check) {
            case 0:
                phoneCheck.setChecked(false);
                smsCheck.setChecked(false);
                break;
            case 1:
                phoneCheck.setChecked(false);
                smsCheck.setChecked(true);
                break;
            case 2:
                phoneCheck.setChecked(true);
                smsCheck.setChecked(false);
                break;
            case 3:
                phoneCheck.setChecked(true);
                smsCheck.setChecked(true);
                break;
            default:
                break;
        }

    }
}
