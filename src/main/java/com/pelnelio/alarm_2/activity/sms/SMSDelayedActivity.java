/*
 * Lets the user pick a whole number from 0 to 60 for one device and hands a command text carrying
 * that number to the system messaging app. The device is identified by the "phone" and "pwd"
 * intent extras. The picker and label start from the value stored under "De" plus the phone
 * number, and each picker change updates delayedTime and the label. The set button opens a confirm
 * dialog. Confirming builds the text, opens the SMS composer and stores the value so the next
 * visit starts from it.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.View.MyDeleteDialog;
import com.pelnelio.alarm_2.View.NumberPickerView;

public class SMSDelayedActivity extends BaseActivity implements NumberPickerView.OnValueChangeListener {

    private ImageView setDelayed;
    private String phoneNumber;
    private String userPwd;
    private TextView delayedTv;
    /**
     * Current picker value, kept in step by onValueChange; the set button reads it at click time,
     * so it is what gets sent and saved.
     */
    private int delayedTime;
    private NumberPickerView delayedPicker;
    private MyDeleteDialog selfDialog;
    private SmsManager smsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_delayed);
        // initView must run first because initEvent attaches listeners to and fills the views it
        // looks up.
        initView();
        initEvent();
    }

    private void initView() {
        delayedPicker = (NumberPickerView) findViewById(R.id.delayed_sms_picker);
        delayedTv= (TextView) findViewById(R.id.delayed_sms_tv);
        setDelayed= (ImageView) findViewById(R.id.set_sms_delayed);
    }

    private void initEvent() {
        smsManager=SmsManager.getDefault();
        phoneNumber=getIntent().getStringExtra("phone");
        userPwd=getIntent().getStringExtra("pwd");
        // Nothing saved yet gives 0. If the "phone" extra is absent, string concatenation makes
        // the key "Denull".
        delayedTime=SingletonCommon.getInstance(this).getIntData("De"+phoneNumber,0);
        delayedTv.setText(delayedTime+"");
        // The bounds match the 0 to 60 range the label can show. The stored value becomes the
        // picker's starting value.
        setData(delayedPicker,0, 60, delayedTime);
        delayedPicker.setOnValueChangedListener(this);
        setDelayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMSDialog(delayedTime);
            }
        });
    }

    /**
     * Min and max are set before the value so the value is placed within the new range.
     */
    private void setData(NumberPickerView numberPicker, int start, int end, int def) {
        numberPicker.setMinValue(start);
        numberPicker.setMaxValue(end);
        numberPicker.setValue(def);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        delayedTime=newVal;
        delayedTv.setText(delayedTime+"");
    }
    /**
     * The dialog is created once and reused, but its listeners are replaced on every call so they
     * capture the latest msg.
     */
    private void sendSMSDialog(final int msg) {
        if (selfDialog == null) {
            selfDialog = new MyDeleteDialog(SMSDelayedActivity.this);
        }
        selfDialog.setTitle(R.string.GSM_Common_Send);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
                // With pwd "1234" and msg 30 the text is "1234#*#4#1#30#".
                sendSms(userPwd + "#*#4#1#" + msg + "#");
                // The value is stored as soon as the composer is opened, whether or not the user
                // then sends the message.
                SingletonCommon.getInstance(SMSDelayedActivity.this).saveIntData("De"+phoneNumber,msg);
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
     * Does not send anything itself: it opens the messaging app pre-filled with the number and
     * body. If no app handles the intent, nothing happens and no error is shown.
     */
    public void sendSms(String sendMsg) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", sendMsg);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
