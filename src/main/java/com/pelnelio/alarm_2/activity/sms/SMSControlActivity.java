/*
 * Remote-control screen for one alarm host reached by SMS; its number and password arrive as the
 * "phone" and "pwd" extras. Arm, disarm, stay, SOS and the siren toggle each ask for confirmation.
 * They then open the SMS app with a password-prefixed command. The other rows open sub-screens
 * that receive the same two extras. After each command, the chosen mode is stored in
 * SingletonCommon under "Re" plus the number, and the siren state under "SIREN" plus the number.
 * showHostState redraws the status text and siren icon from those stored values, so the display
 * shows the last command sent, not anything reported by the host. The radio group picks which of
 * the two panels is visible.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.View.ArmDialog;
import com.pelnelio.alarm_2.View.MyDeleteDialog;
import com.bumptech.glide.Glide;
import com.hichip.thecamhi.main.MainActivity;

public class SMSControlActivity extends BaseActivity implements View.OnClickListener{

    private ImageView armImage,disarmImage,stayImage,sosImage,sirenImage;
    private TextView stateTv,titleTv;
    private SmsManager smsManager;
    private LinearLayout phoneLayout,delayedLayout,languageLayout,videoLayout,switchLayout,apnLayout,garbledLayout;
    private LinearLayout menuLayout,settingLayout;
    private String phoneNumber,userPwd;
    private ArmDialog armDialog;
    /**
     * Reused by every navigation case in onClick; initEvent uses its own local variable of the
     * same name.
     */
    private Intent intent;
    private RadioGroup group;
    private MyDeleteDialog selfDialog;
    /**
     * True means the siren is on. It is reloaded from storage in showHostState and flipped in
     * sendSirenDialog.
     */
    private boolean SirenState = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_control);
        initView();
        initEvent();
        showHostState();
    }
    private void initView() {
        stateTv = (TextView)findViewById(R.id.state_tv);
        group = (RadioGroup) findViewById(R.id.control_radiogroup);
        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        settingLayout = (LinearLayout) findViewById(R.id.set_layout);
        armImage = (ImageView) findViewById(R.id.arm_image);
        disarmImage = (ImageView) findViewById(R.id.disarm_image);
        stayImage = (ImageView) findViewById(R.id.stay_image);
        sosImage = (ImageView) findViewById(R.id.sos_image);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        delayedLayout = (LinearLayout) findViewById(R.id.delayed_layout);
        languageLayout = (LinearLayout) findViewById(R.id.language_layout);
        apnLayout = (LinearLayout) findViewById(R.id.apn_layout);
        garbledLayout = (LinearLayout) findViewById(R.id.garbled_layout);
        videoLayout = (LinearLayout) findViewById(R.id.video_sms_layout);
        switchLayout = (LinearLayout) findViewById(R.id.switch_sms_layout);
        sirenImage = (ImageView) findViewById(R.id.siren_sms);
        titleTv = (TextView)findViewById(R.id.sms_contral_title);
    }

    private void initEvent() {
        smsManager = SmsManager.getDefault();
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone");
        userPwd = intent.getStringExtra("pwd");
        titleTv.setText(phoneNumber);
        armImage.setOnClickListener(this);
        disarmImage.setOnClickListener(this);
        stayImage.setOnClickListener(this);
        sosImage.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        delayedLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        apnLayout.setOnClickListener(this);
        garbledLayout.setOnClickListener(this);
        // The storage keys are built from phoneNumber, so this must run after the extra is read
        // above.
        showHostState();
        // Exactly one panel is visible after a menu or settings choice; any other checked id
        // changes nothing.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.menu_radio){
                    menuLayout.setVisibility(View.VISIBLE);
                    settingLayout.setVisibility(View.GONE);
                }else if(checkedId == R.id.setting_radio){
                    menuLayout.setVisibility(View.GONE);
                    settingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Arm goes through ArmDialog for an extra value. The other modes send fixed codes 2, 3
            // and 4, which match the cases in showHostState.
            case R.id.arm_image:
                showArmDialog();
                break;
            case R.id.disarm_image:
                sendSMSDialog(2);
                break;
            case R.id.stay_image:
                sendSMSDialog(3);
                break;
            case R.id.sos_image:
                sendSMSDialog(4);
                break;
            case R.id.phone_layout:
                intent = new Intent(this, SMSPhoneActivity.class);
                intent.putExtra("phone",phoneNumber);
                intent.putExtra("pwd",userPwd);
                startActivity(intent);
                break;
            case R.id.delayed_layout:
                intent = new Intent(this, SMSDelayedActivity.class);
                intent.putExtra("phone",phoneNumber);
                intent.putExtra("pwd",userPwd);
                startActivity(intent);
                break;
            case R.id.language_layout:
                intent = new Intent(this, SMSLanguageActivity.class);
                intent.putExtra("phone",phoneNumber);
                intent.putExtra("pwd",userPwd);
                startActivity(intent);
                break;
            case R.id.video_sms_layout:
                // The camera screen is opened without the phone or password extras.
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.switch_sms_layout:
                sendSirenDialog();
                break;
            case R.id.apn_layout:
                intent = new Intent(this, SMSAPNActivity.class);
                intent.putExtra("phone",phoneNumber);
                intent.putExtra("pwd",userPwd);
                startActivity(intent);
                break;
            case R.id.garbled_layout:
                intent = new Intent(this, SMSGarbledActivity.class);
                intent.putExtra("phone",phoneNumber);
                intent.putExtra("pwd",userPwd);
                startActivity(intent);
                break;
        }
    }

    /**
     * msg is the mode code. For example, password "1234" and code 3 sends "1234#*#2#3" and stores
     * 3, which displays the stay status.
     */
    private void sendSMSDialog(final int msg){
        if(selfDialog == null){
            selfDialog = new MyDeleteDialog(SMSControlActivity.this);
        }
        selfDialog.setTitle(R.string.GSM_Common_Send);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // This dialog is shared with sendSirenDialog. Each caller resets both listeners,
                // so Yes does whatever the most recent caller set.
                selfDialog.dismiss();
                sendSms(userPwd + "#*#2#" + msg);
                // The mode is stored as soon as the compose screen is requested, whether or not
                // the message is actually sent. It is stored before showHostState so the redraw
                // reads the new value.
                SingletonCommon.getInstance(SMSControlActivity.this).saveIntData("Re" + phoneNumber,msg);
                showHostState();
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
    private void sendSirenDialog(){
        if(selfDialog == null){
            selfDialog = new MyDeleteDialog(SMSControlActivity.this);
        }
        selfDialog.setTitle(R.string.GSM_Common_Send);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The siren state is toggled. When it is on, "#*#3#2" is sent and it is marked
                // off; when it is off, "#*#3#1" is sent and it is marked on. For example,
                // "1234#*#3#2" turns it off.
                if(SirenState){
                    SirenState = false;
                    sendSms(userPwd + "#*#3#2");
                }else {
                    SirenState = true;
                    sendSms(userPwd + "#*#3#1");
                }
                selfDialog.dismiss();
                // Saved before showHostState, which reads the value back and swaps the icon.
                SingletonCommon.getInstance(SMSControlActivity.this).saveAppBoolData("SIREN" + phoneNumber,SirenState);
                showHostState();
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
    public void sendSms(String msg){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", msg);
        // When no app handles "smsto:", nothing happens and no message tells the user.
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(intent);
        }
    }
    private void showHostState(){
        // Returns 0 when nothing is stored yet. 0 or any other unlisted value matches no case and
        // leaves the text as it already is.
        int rState = SingletonCommon.getInstance(this).getIntData("Re" + phoneNumber,0);
        switch (rState){
            case 1:
                stateTv.setText(R.string.Home_ArmStatus);
                break;
            case 2:
                stateTv.setText(R.string.Home_DisStatus);
                break;
            case 3:
                stateTv.setText(R.string.Home_StayStatus);
                break;
            case 4:
                stateTv.setText(R.string.Home_SOSStatus);
                break;
        }
        // The field is overwritten from storage so it matches the stored value; with nothing
        // stored it is true and the "on" icon is shown.
        SirenState = SingletonCommon.getInstance(this).getAppBoolData("SIREN" + phoneNumber,true);
        if(SirenState){
            Glide.with(this).load(R.drawable.siren_on).into(sirenImage);
        }else {
            Glide.with(this).load(R.drawable.siren_off).into(sirenImage);
        }
    }
    private void showArmDialog(){
        if(armDialog == null){
            armDialog = new ArmDialog(SMSControlActivity.this);
        }
        // Each time before showing, the dialog window is pinned to the bottom at full width with
        // no decor padding.
        Window window = armDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0,0,0,0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        armDialog.setYesOnclickListener(new ArmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                armDialog.dismiss();
                // The value from the dialog sits between "#*#2#1#" and a closing "#". With
                // password "1234" the text is "1234#*#2#1#", then that value, then "#".
                sendSms(userPwd + "#*#2#1#" + armDialog.getArmMsg() + "#");
                // The toast and the stored arm code (1) follow the opening of the compose screen,
                // whether or not the message is then sent.
                SingletonCommon.getInstance(SMSControlActivity.this).showToast(R.string.Common_SendSuc,false);
                SingletonCommon.getInstance(SMSControlActivity.this).saveIntData("Re" + phoneNumber,1);
                showHostState();
            }
        });
        armDialog.setNoOnclickListener(new ArmDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                armDialog.dismiss();
            }
        });
        armDialog.show();
    }
}
