/*
 * Runs the account login screen: it wires the form, restores remembered credentials, validates
 * input and passes the name and password to GizWifiSDK.sharedInstance().userLogin. The answer to
 * that call arrives later in didUserLogin. A progress dialog is shown after the request and
 * cancelled in that callback, so the two stay paired. On success the uid and token are stored
 * through SingletonCommon, the Keep_PWD choice decides whether the typed credentials are kept or
 * cleared, and DeviceListActivity is started. Registration runs as a sub-activity with request
 * code 1, and its result prefills the form.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.GosUserModuleBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.Global;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.activity.sms.SmsMainActivity;
import com.pelnelio.alarm_2.push.PushManager;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class LoginActivity extends GosUserModuleBaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    private LinearLayout registerTv;

    private LinearLayout pwdTv;

    private Button loginBtn;

    private EditText accountEt, pwdEt;

    private ImageView goSMS;

    private TextView privatePolicyTv, userAgreementTv;

    private CheckBox showPwd, savePwd;

    /**
     * Shared by every navigation branch and by didUserLogin; it holds only the most recently built
     * intent.
     */
    private Intent intent;

    /**
     * Captured, trimmed, when the login button is pressed and read again in didUserLogin to decide
     * what to remember; they stay null until the first login click.
     */
    private String userName, passWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The instance is not stored; later binding goes through the static
        // PushManager.pushBindService.
        new PushManager(PushManager.PUSH_JIGUANG, this);

        // initView must run before initEvent, because initEvent attaches listeners to the views
        // initView finds and fills them.
        initView();
        initEvent();

        Log.e("appver",GizWifiSDK.sharedInstance().getVersion() );
    }

    /**
     * 初始化控件
     */
    private void initView() {
        registerTv = findViewById(R.id.register);
        pwdTv = findViewById(R.id.forgot_pwd);
        loginBtn = findViewById(R.id.login);
        accountEt = findViewById(R.id.account);
        pwdEt = findViewById(R.id.password);
        goSMS = findViewById(R.id.go_sms_image);
        showPwd = findViewById(R.id.show_pwd);
        savePwd = findViewById(R.id.save_pwd);
        privatePolicyTv = findViewById(R.id.privatePolicyTv);
        userAgreementTv = findViewById(R.id.userAgreementTv);
    }

    /**
     * 注册事件
     */
    private void initEvent() {
        registerTv.setOnClickListener(this);
        pwdTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        goSMS.setOnClickListener(this);
        privatePolicyTv.setOnClickListener(this);
        userAgreementTv.setOnClickListener(this);

        //判断是否记住密码
        if (SingletonCommon.getInstance(this).getAppBoolData("Keep_PWD", false)) {
            // Keep_PWD defaults to false, so on a first launch the box starts unchecked;
            // didUserLogin writes it back only after a successful login.
            savePwd.setChecked(true);
        } else {

            savePwd.setChecked(false);

        }

        showPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    //输入框密码可见
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //输入框密码不可见
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //保证输入框密码可见后光标位置在文字末尾
                pwdEt.setSelection(pwdEt.length());
            }
        });

        // Both stored strings default to null, and didUserLogin writes null when remembering is
        // off, so the fields then come up empty.
        accountEt.setText(SingletonCommon.getInstance(this).getAppStringData("UserName", null));
        pwdEt.setText(SingletonCommon.getInstance(this).getAppStringData("PassWord", null));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                intent = new Intent(this, RegisterActivity.class);
                // Request code 1 routes the registration result back to onActivityResult, which
                // fills in the new account.
                startActivityForResult(intent, 1);
                break;
            case R.id.forgot_pwd:
                intent = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login:
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    // Only the focused field is cleared; if neither has focus, the password
                    // field's token is used, which still closes the keyboard because both views
                    // share one window.
                    if (accountEt.hasFocus()) {
                        im.hideSoftInputFromWindow(accountEt.getWindowToken(), 0);
                        accountEt.clearFocus();
                    } else {
                        im.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
                        pwdEt.clearFocus();
                    }
                }

                userName = accountEt.getText().toString().trim(); //去掉字符串中前后的空格
                passWord = pwdEt.getText().toString().trim();


                // The network check comes before the empty-field check, so with no connection the
                // user sees the network error even when both fields are blank.
                if (!checkNetwork(this)) {
                    SingletonCommon.getInstance(this).showToast(R.string.Common_NetError, false);
                    return;
                }
                if (userName.isEmpty() || passWord.isEmpty()) {
                    SingletonCommon.getInstance(this).showToast(R.string.Login_NameNotEmpty, false);
                    return;
                }
                // userLogin only starts the request; success or failure arrives later in
                // didUserLogin, which cancels the dialog shown next.
                GizWifiSDK.sharedInstance().userLogin(userName, passWord);
                DialogShow();
                break;
            case R.id.go_sms_image:
                intent = new Intent(this, SmsMainActivity.class);
                startActivity(intent);

                break;
            case R.id.privatePolicyTv:
                intent = new Intent(this, PrivatePolicyActivity.class);
                String privatePolicyPath;
                // isZh picks the Chinese or the English asset; both documents open in
                // PrivatePolicyActivity, which receives the file path in the "path" extra.
                if (isZh(this)) {
                    privatePolicyPath = "file:////android_asset/private_policy_chinese.html";
                } else {
                    privatePolicyPath = "file:////android_asset/private_policy_english.html";
                }
                intent.putExtra("path", privatePolicyPath);
                startActivity(intent);
                break;
            case R.id.userAgreementTv:
                intent = new Intent(this, PrivatePolicyActivity.class);
                String userAgreementPath;
                if (isZh(this)) {
                    userAgreementPath = "file:////android_asset/user_agreement_chinese.html";
                } else {
                    userAgreementPath = "file:////android_asset/user_agreement_english.html";
                }
                intent.putExtra("path", userAgreementPath);
                startActivity(intent);
                break;
        }

    }


    /**
     * requestCode and resultCode are not checked, so any returned intent is treated as a
     * registration result. RegisterActivity returns RegisterUser and RegisterPwd with result code
     * 1; leaving it without setting a result delivers no intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (intent == null) {   //如果当前注册页面有操作
            return;
        }
        String user = intent.getStringExtra("RegisterUser");
        String pwd = intent.getStringExtra("RegisterPwd");
        accountEt.setText(user);
        pwdEt.setText(pwd);
    }

    /**
     * 用户登录回调
     *
     */
    @Override
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
        // The dialog is cancelled before the result is checked, so it closes on both success and
        // failure.
        Log.d("ddddd", uid);
        DialogCancelS();
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
            // The message text comes from toastError for the failing code, and the form keeps its
            // contents for another try.
            SingletonCommon.getInstance(this).showStrToast(toastError(result), false);
        } else {

            // The token from this login is passed to push binding before it is stored.
            PushManager.pushBindService(token);

            SingletonCommon.getInstance(this).showToast(R.string.Common_LoginSuc, false);
            SingletonCommon.getInstance(this).saveAppStringData("Uid", uid);
            SingletonCommon.getInstance(this).saveAppStringData("Token", token);


            // The checkbox is read when the callback runs, not at click time, so toggling it while
            // the request is pending still takes effect.
            SingletonCommon.getInstance(this).saveAppBoolData("Keep_PWD", savePwd.isChecked());
            if (savePwd.isChecked()) {
                SingletonCommon.getInstance(this).saveAppStringData("UserName", userName);
                SingletonCommon.getInstance(this).saveAppStringData("PassWord", passWord);

            } else {
                // Writing null clears the remembered credentials, so initEvent shows empty fields
                // on the next launch.
                SingletonCommon.getInstance(this).saveAppStringData("UserName", null);
                SingletonCommon.getInstance(this).saveAppStringData("PassWord", null);

            }


            intent = new Intent(this, DeviceListActivity.class);
            // LoginActivity is not finished here, so it stays below DeviceListActivity in the
            // task.
            intent.putExtra("ThredLogin", true);
            startActivity(intent);

        }
    }

    /**
     * 解析XML文件
     */
    private int parseXML(InputStream inputStream) {
        // Walks every parser event until END_DOCUMENT and keeps the number inside the last
        // VersionCode tag, so <VersionCode>12</VersionCode> yields 12. The result is -1 when no
        // such tag exists or when parsing fails, including text that Integer.parseInt rejects.
        int Version = -1;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {

                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("VersionCode".equals(parser.getName())) {
                            Version = Integer.parseInt(parser.nextText());
                        }
                        break;
                }
                // After nextText the parser sits on the matching end tag, so next continues from
                // there.
                type = parser.next();
            }

        } catch (Exception e) {
            Log.i(TAG, "XML解析异常");
            Version = -1;
        }
        return Version;
    }

    private void initPush() {
        // 检测当前 app 通知是否已经打开
        if (Global.isNotificationEnabled(this)) {
            System.out.println("通知栏打开了");

        } else {
            // When notifications are off, the general system settings screen opens rather than
            // this app's notification page.
            goToSet();
        }
    }


    private void goToSet() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 只有退出的是任务中最后一个界面时才结束进程；旋转或返回模式选择界面时不结束
        if (isFinishing() && isTaskRoot()) {
            // killProcess ends the whole app process, not just this activity, so all in-memory SDK
            // and singleton state goes with it.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
