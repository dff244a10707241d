/*
 * Lets a user reset a forgotten password either by phone (SMS code plus new password) or by email,
 * through the Gizwits SDK. Button clicks in onClick validate the input, show a dialog and fire an
 * SDK request; the SDK answers later through didRequestSendPhoneSMSCode or didChangeUserPassword,
 * which dismiss the dialog and report the result. The IsMail field is the only state linking a
 * reset request to its callback, so each reset button sets it before sending. A successful SMS
 * request starts a 60-second countdown that locks the code button until it ends or the activity is
 * destroyed.
 */
package com.pelnelio.alarm_2.activity;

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
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.GosUserModuleBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.Global;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * 描述 手机、邮箱重置用户密码
 * 关键代码：
 * GizWifiSDK.sharedInstance().requestSendPhoneSMSCode(Global.APPSecret, phone);
 * GizWifiSDK.sharedInstance().resetPassword(userName, null, null, GizUserAccountType.GizUserEmail);
 * GizWifiSDK.sharedInstance().resetPassword(userName, verificationCode, password, GizUserAccountType.GizUserPhone);
 * <p>
 * 需实现的回调是：
 * protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token){
 * }
 * protected void didChangeUserPassword(GizWifiErrorCode result) {
 * }
 */
public class ForgotPasswordActivity extends GosUserModuleBaseActivity implements View.OnClickListener {

    private EditText phoneEt, pwdEt, verificationEt;
    private Button registerphneBtn, verificationBtn;
    private Button mailResetBtn;
    private EditText mailboxEt;
    private RadioGroup group;
    private LinearLayout phoneLayout, mailLayout;
    private String userName;
    private String password;
    private TextView tipTv;
    private CheckBox phonePwd;
    /**
     * Set by the two reset buttons and read only in didChangeUserPassword, so it reflects the most
     * recent reset button pressed; the SMS code button leaves it unchanged.
     */
    private boolean IsMail = false;//在两个请求结果中用来区分区别是手机号码修改密码还是邮箱修改密码
    /**
     * At most one countdown exists: startTimer cancels any previous one, and destroyTimer nulls
     * the reference so a repeated cancel does nothing.
     */
    private CountDownTimer rTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Views must be bound before initEvent, because initEvent attaches listeners to these
        // fields.
        initView();
        initEvent();
    }

    private void initView() {
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        mailLayout = (LinearLayout) findViewById(R.id.mail_layout);
        group = (RadioGroup) findViewById(R.id.radiogroup);
        registerphneBtn = (Button) findViewById(R.id.register_btn_phone);
        verificationBtn = (Button) findViewById(R.id.verification_btn);//获取验证码
        verificationEt = (EditText) findViewById(R.id.verification_et);//验证码输入框
        phoneEt = (EditText) findViewById(R.id.phone_et);//手机号输入框
        pwdEt = (EditText) findViewById(R.id.pwd_et);//密码输入框
        verificationEt = (EditText) findViewById(R.id.verification_et);
        mailResetBtn = (Button) findViewById(R.id.mail_reset_btn);
        mailboxEt = (EditText) findViewById(R.id.mailbox_et);
        tipTv = (TextView) findViewById(R.id.tip_tv);
        phonePwd = (CheckBox) findViewById(R.id.phone_show_pwd);

        // When isZh returns false, the phone option is removed entirely, so only the email reset
        // form can be used.
        if (!isZh(this)) {
            group.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            mailLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        // 注册监听
        registerphneBtn.setOnClickListener(this);
        verificationBtn.setOnClickListener(this);
        mailResetBtn.setOnClickListener(this);

        // The radio group switches which form is visible; the hidden form keeps whatever was typed
        // into it.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.phone_rb) {
                    phoneLayout.setVisibility(View.VISIBLE);
                    mailLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.mailbox_rb) {
                    phoneLayout.setVisibility(View.GONE);
                    mailLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The checkbox toggles the new-password field between visible and masked text.
        phonePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // typed text.
                pwdEt.setSelection(pwdEt.length());
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Before handling any button, the keyboard is hidden for whichever field has focus; if
        // none of the first three has focus, it falls back to the mailbox field.
        InputMethodManager manager = (InputMethodManager) ForgotPasswordActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            if (phoneEt.hasFocus()) {
                manager.hideSoftInputFromWindow(phoneEt.getWindowToken(), 0);//隐藏键盘
                phoneEt.clearFocus();
            } else if (pwdEt.hasFocus()) {
                manager.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
                pwdEt.clearFocus();
            } else if (verificationEt.hasFocus()) {
                manager.hideSoftInputFromWindow(verificationEt.getWindowToken(), 0);
                verificationEt.clearFocus();
            } else {
                manager.hideSoftInputFromWindow(mailboxEt.getWindowToken(), 0);
                mailboxEt.clearFocus();
            }
        }
        switch (v.getId()) {
            case R.id.register_btn_phone: {
                //通过手机号码重置密码
                IsMail = false;
                // The network check runs after IsMail is set, so a failed check still leaves
                // IsMail reflecting this button.
                if (!checkNetwork(ForgotPasswordActivity.this)) {
                    SingletonCommon.getInstance(ForgotPasswordActivity.this).showToast(R.string.Common_NetError, false);
                    return;
                }

                userName = phoneEt.getText().toString().trim();
                String verificationCode = verificationEt.getText().toString().trim();
                password = pwdEt.getText().toString().trim();

                // All three phone fields must be non-empty after trimming; a value of spaces only
                // counts as empty.
                if (verificationCode.isEmpty() || password.isEmpty() || userName.isEmpty()) {
                    SingletonCommon.getInstance(ForgotPasswordActivity.this).showToast(R.string.Common_AllNotEmpty, false);
                } else {
                    DialogShow();
                    //重置密码
                    GizWifiSDK.sharedInstance().resetPassword(userName, verificationCode, password, GizUserAccountType.GizUserPhone);
                }
            }
            break;
            case R.id.verification_btn: {
                //发送验证码
                if (!checkNetwork(ForgotPasswordActivity.this)) {
                    SingletonCommon.getInstance(ForgotPasswordActivity.this).showToast(R.string.Common_NetError, false);
                    return;
                }

                String phone = phoneEt.getText().toString().trim();
                if (phone.isEmpty()) {
                    SingletonCommon.getInstance(ForgotPasswordActivity.this).showToast(R.string.Common_PhoneNotEmpty, false);
                } else {
                    // The code button is not disabled here; it stays clickable until the success
                    // callback starts the countdown.
                    DialogShow();
                    //用户通过手机获取验证码来重置密码，过程中的错误通过回调返回
                    GizWifiSDK.sharedInstance().requestSendPhoneSMSCode(Global.APPSecret, phone);
                }
            }
            break;
            case R.id.mail_reset_btn:
                //通过邮箱重置密码
                IsMail = true;
                if (!checkNetwork(ForgotPasswordActivity.this)) {
                    SingletonCommon.getInstance(ForgotPasswordActivity.this).showToast(R.string.Common_NetError, false);
                    return;
                }

                userName = mailboxEt.getText().toString().trim();
                if (userName.isEmpty()) {
                    SingletonCommon.getInstance(ForgotPasswordActivity.this).showToast(R.string.Common_AllNotEmpty, false);
                } else {
                    DialogShow();
                    // An email reset sends only the address; the SDK is given no code and no
                    // password.
                    GizWifiSDK.sharedInstance().resetPassword(userName, null, null, GizUserAccountType.GizUserEmail);
                }
                break;
        }
    }

    /**
     * 请求验证码的回调
     */
    @Override
    protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token/*验证码的标记*/) {
        // The dialog is dismissed first so it closes on both success and failure.
        DialogCancelS();

        // On failure, toastError turns the SDK error code into the message shown, and no countdown
        // starts, so the user can ask again at once.
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
            SingletonCommon.getInstance(ForgotPasswordActivity.this).showStrToast(toastError(result), false);
        } else {
            //请求成功，启动倒计时器
            //倒计时开始
            startTimer();
        }
    }

    /**
     * 设置或修改用户密码的回调
     */
    @Override
    protected void didChangeUserPassword(GizWifiErrorCode result/*错误码*/) {
        // This single callback serves both reset paths, so the IsMail flag decides which success
        // message to show.
        DialogCancelS();

        if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
            //密码修改成功
            if (IsMail) {
                //邮箱重置密码
                SingletonCommon.getInstance(ForgotPasswordActivity.this).showToast(R.string.Common_SendSuc, false);
                // For email, success means the mail was sent, so besides the toast the tip text
                // below the form is also changed.
                tipTv.setText(R.string.RestPwd_RestFai);
            } else {
                SingletonCommon.getInstance(ForgotPasswordActivity.this).showToast(R.string.RestPwd_RestSuc, false);
            }

        } else {
            SingletonCommon.getInstance(ForgotPasswordActivity.this).showStrToast(toastError(result), false);
        }
    }

    //开始倒计时
    private void startTimer() {
        // destroyTimer runs before the new timer is created, so a second successful request
        // restarts the 60 seconds instead of running two timers on the same button.
        hideKeyBoard();
        destroyTimer();
        // The timer runs 60000 ms with a tick every 1000 ms; integer division gives whole seconds,
        // for example 42500 ms left shows "42S".
        rTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled on every tick rather than once, so it stays locked for as
                // long as the countdown runs.
                verificationBtn.setEnabled(false);
                verificationBtn.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button label goes back to the get-code text and the
                // finished timer is released.
                verificationBtn.setEnabled(true);
                verificationBtn.setText(R.string.Common_GetCode);
                destroyTimer();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from reaching the views after the activity is gone.
        destroyTimer();
    }

    protected void destroyTimer() {
        if (rTimer != null) {
            rTimer.cancel();
            rTimer = null;
        }
    }
}
