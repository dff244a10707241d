/*
 * Registers a new account by phone number, which needs an SMS code requested first, or by email
 * address, then hands the credentials back to the caller. Button clicks validate input, show a
 * progress dialog and start GizWifiSDK requests. The answers arrive in didRequestSendPhoneSMSCode
 * and didRegisterUser, which cancel the dialog. A successful code request starts a 60-second
 * countdown that disables the code button. A successful registration returns RegisterUser and
 * RegisterPwd with result code 1 and finishes. Outside the Chinese locale only email registration
 * is offered.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.pelnelio.alarm_2.Base.GosUserModuleBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.Global;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public class RegisterActivity extends GosUserModuleBaseActivity implements View.OnClickListener {

    private LinearLayout phoneLayout, mailLayout;

    private RadioGroup group;

    private Button registerphneBtn, mailRegisterBtn, verificationBtn;

    private EditText phoneEt, verificationEt, pwdEt, mailboxEt, mailPwdEt;

    private CheckBox phonePwd, mailPwd;

    /**
     * Set on a register click and read back in didRegisterUser, so the result carries exactly the
     * submitted values.
     */
    private String userName, password;

    /**
     * 定时器
     */
    private CountDownTimer rTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
        initEvent();
    }

    /**
     * 初始报控件
     */
    private void initView() {
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        mailLayout = (LinearLayout) findViewById(R.id.mail_layout);
        group = (RadioGroup) findViewById(R.id.radiogroup);
        registerphneBtn = (Button) findViewById(R.id.register_btn_phone);
        verificationBtn = (Button) findViewById(R.id.verification_btn);
        verificationEt = (EditText) findViewById(R.id.verification_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        verificationEt = (EditText) findViewById(R.id.verification_et);
        mailRegisterBtn = (Button) findViewById(R.id.mail_register_btn);
        mailboxEt = (EditText) findViewById(R.id.mailbox_et);
        mailPwdEt = (EditText) findViewById(R.id.mail_pwd_et);
        phonePwd = (CheckBox) findViewById(R.id.phone_show_pwd);
        mailPwd = (CheckBox) findViewById(R.id.mail_show_pwd);

        if (!isZh(this)) {             //如果当前为国外版，则默认仅显示邮箱注册
            // With the radio group hidden, there is no way to switch back to phone registration.
            group.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            mailLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 注册事件
     */
    private void initEvent() {
        registerphneBtn.setOnClickListener(this);
        verificationBtn.setOnClickListener(this);
        mailRegisterBtn.setOnClickListener(this);

        //切换手机/邮箱注册类型
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other checked id leaves the current layout unchanged.
                if (checkedId == R.id.phone_rb) {
                    phoneLayout.setVisibility(View.VISIBLE);
                    mailLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.mailbox_rb) {
                    phoneLayout.setVisibility(View.GONE);
                    mailLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        //显示/隐藏手机注册密码
        phonePwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back after the last character once the input type has changed.
                pwdEt.setSelection(pwdEt.length());
            }
        });

        //显示/隐藏邮箱注册密码
        mailPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mailPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mailPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mailPwdEt.setSelection(mailPwdEt.length());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every click first hides the keyboard. The chain tests the phone, password and code
        // fields. Any other focus, including the email password field or no focus at all, falls to
        // the email field's window token, which still closes the keyboard because all these views
        // share one window.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            if (phoneEt.hasFocus()) {
                im.hideSoftInputFromWindow(phoneEt.getWindowToken(), 0);
                phoneEt.clearFocus();
            } else if (pwdEt.hasFocus()) {
                im.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
                pwdEt.clearFocus();
            } else if (verificationEt.hasFocus()) {
                im.hideSoftInputFromWindow(verificationEt.getWindowToken(), 0);
                verificationEt.clearFocus();
            }else {
                im.hideSoftInputFromWindow(mailboxEt.getWindowToken(), 0);
                mailboxEt.clearFocus();
            }
        }

        switch (view.getId()) {
            case R.id.register_btn_phone:

                // The network check runs before field validation, so an offline user sees the
                // network error even when fields are empty.
                if (!checkNetwork(this)) {
                    SingletonCommon.getInstance(this).showToast(R.string.Common_NetError, false);
                    return;
                }

                userName = phoneEt.getText().toString().trim();
                String code = verificationEt.getText().toString().trim();
                password = pwdEt.getText().toString().trim();
                // All three fields must be non-empty after trimming; beyond that, errors in the
                // phone number or code come back as an SDK error code.
                if (code.isEmpty() || password.isEmpty() || userName.isEmpty()) {
                    SingletonCommon.getInstance(this).showToast(R.string.Common_AllNotEmpty, false);
                    return;
                }
                // The dialog is shown before the request here; didRegisterUser cancels it whatever
                // the outcome.
                DialogShow();
                GizWifiSDK.sharedInstance().registerUser(userName, password, code,
                        GizUserAccountType.GizUserPhone);
                break;
            case R.id.verification_btn:
                if (!checkNetwork(this)) {
                    SingletonCommon.getInstance(this).showToast(R.string.Common_NetError, false);
                    return;
                }
                // Only emptiness is checked; a malformed number comes back as an error code in
                // didRequestSendPhoneSMSCode.
                String phone = phoneEt.getText().toString().trim();
                if (phone.isEmpty()) {
                    SingletonCommon.getInstance(this).showToast(R.string.Common_PhoneError, false);
                    return;
                }
                DialogShow();
                // The countdown does not start here; it starts only when the SDK reports that the
                // code was sent.
                GizWifiSDK.sharedInstance().requestSendPhoneSMSCode(Global.APPSecret, phone);

                break;
            case R.id.mail_register_btn:

                if (!checkNetwork(this)) {
                    SingletonCommon.getInstance(this).showToast(R.string.Common_NetError, false);
                    return;
                }

                userName = mailboxEt.getText().toString().trim();
                password = mailPwdEt.getText().toString().trim();
                if (userName.isEmpty() || password.isEmpty()) {
                    SingletonCommon.getInstance(this).showToast(R.string.Common_AllNotEmpty, false);
                    return;
                }
                DialogShow();
                // Email registration passes no code, so this path needs no SMS step.
                GizWifiSDK.sharedInstance().registerUser(userName, password, null,
                        GizUserAccountType.GizUserEmail);
                break;
        }
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // Calling destroyTimer first ensures at most one countdown runs, even if another success
        // callback arrives.
        hideKeyBoard();
        destroyTimer();
        // The countdown lasts 60 000 ms with a tick every 1000 ms.
        rTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                verificationBtn.setEnabled(false);
                // Integer division drops the fraction, so 59 400 ms remaining shows as 59S.
                verificationBtn.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                // Clears the reference so that a later startTimer or onDestroy finds nothing left
                // to cancel.
                destroyTimer();
                verificationBtn.setEnabled(true);
                verificationBtn.setText(R.string.Common_GetCode);
            }
        }.start();
    }

    /**
     * 请求发送短信返回
     *
     */
    @Override
    protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
        DialogCancelS();
        // On failure no countdown starts and the button stays enabled, so the user can ask again
        // straight away.
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
            SingletonCommon.getInstance(this).showStrToast(toastError(result), false);
        } else {
            startTimer();
        }
    }

    /**
     * 用户注册回调
     *
     */
    @Override
    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
        DialogCancelS();
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
            SingletonCommon.getInstance(this).showToast(R.string.Register_RegisterSuc, false);
            Intent intent = new Intent();
            intent.putExtra("RegisterUser", userName);
            intent.putExtra("RegisterPwd", password);
            // LoginActivity's onActivityResult reads these two extras to prefill its form.
            setResult(1, intent);
            finish();
        } else {
            SingletonCommon.getInstance(this).showStrToast(toastError(result), false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating verificationBtn after the activity is gone.
        destroyTimer();
    }

    /**
     * Does nothing when no timer exists, so it may be called any number of times; it is protected,
     * so subclasses can stop the countdown too.
     */
    protected void destroyTimer() {
        if (null != rTimer) {
            rTimer.cancel();
            rTimer = null;
        }
    }

}
