/*
 * Lets a signed-in user change their account password through the GizWifiSDK. initView reads the
 * stored token once, then wires the change button and three show-password check boxes. A button
 * press hides the keyboard, checks the network and validates the three fields. Only when all
 * checks pass does it call DialogShow and send changeUserPassword. The SDK answer is handled in
 * didChangeUserPassword, which calls DialogCancelS and then shows either a success toast or the
 * error text.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.pelnelio.alarm_2.Base.GosUserModuleBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public class ResetPwdActivity extends GosUserModuleBaseActivity {

    private EditText oldPwdEt,newPwdEt1,newPwdEt2;
    private Button changePwdBtn;
    private CheckBox showPwd1, showPwd2, showPwd3;
    /**
     * Read once in initView from SingletonCommon under the "Token" key and passed unchanged to
     * every changeUserPassword call, so a token stored after this screen opens is not picked up.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
    }

    private void initView(){

        oldPwdEt = (EditText) findViewById(R.id.old_pwd_et);
        newPwdEt1 = (EditText)findViewById(R.id.new_pwd_et1);
        newPwdEt2 = (EditText)findViewById(R.id.new_pwd_et2);
        changePwdBtn = (Button)findViewById(R.id.change_pwd_btn);
        showPwd1 = findViewById(R.id.show_pwd1);
        showPwd2 = findViewById(R.id.show_pwd2);
        showPwd3 = findViewById(R.id.show_pwd3);


        //TOKEN
        token = SingletonCommon.getInstance(this).getAppStringData("Token", null);

        changePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only one field's keyboard is hidden: the first of oldPwdEt or newPwdEt1 that has
                // focus, and otherwise newPwdEt2, even when none of the three has focus.
                if(im!=null){
                    if(oldPwdEt.hasFocus()){
                        im.hideSoftInputFromWindow(oldPwdEt.getWindowToken(), 0);
                        oldPwdEt.clearFocus();
                    }else if(newPwdEt1.hasFocus()){
                        im.hideSoftInputFromWindow(newPwdEt1.getWindowToken(), 0);
                        newPwdEt1.clearFocus();
                    }else{
                        im.hideSoftInputFromWindow(newPwdEt2.getWindowToken(), 0);
                        newPwdEt2.clearFocus();
                    }
                }

                //检查网络
                if(!checkNetwork(ResetPwdActivity.this)){
                    SingletonCommon.getInstance(ResetPwdActivity.this).showToast(R.string.Common_NetError,false);
                    return;
                }

                // Fields are trimmed before any check, so leading or trailing spaces never reach
                // the request, and a field holding only spaces counts as empty.
                String oldPwd = oldPwdEt.getText().toString().trim();
                String newPwd1 = newPwdEt1.getText().toString().trim();
                String newPwd2 = newPwdEt2.getText().toString().trim();

                // Each check returns right after its toast, so a press shows at most one message
                // and sends nothing until all checks pass.
                if(oldPwd.isEmpty() || newPwd1.isEmpty() || newPwd2.isEmpty()){
                    SingletonCommon.getInstance(ResetPwdActivity.this).showToast(R.string.Common_AllNotEmpty,false);
                    return;
                }

                // The comparison is exact and case-sensitive after trimming: "abc" and " abc"
                // match, but "abc" and "ABC" do not. The old password is never compared with the
                // new one.
                if(!newPwd1.equals(newPwd2)){
                    SingletonCommon.getInstance(ResetPwdActivity.this).showToast(R.string.UpdatePwd_PwdNotEqual,false);
                    return;
                }

                //发送修改密码请求
                DialogShow();
                // newPwd1 is sent as the new password; newPwd2 served only the match check. The
                // result is handled in didChangeUserPassword.
                GizWifiSDK.sharedInstance().changeUserPassword(token, oldPwd, newPwd1);

            }
        });

        //密码显示控制
        showPwd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both types combine a password variation, visible or hidden, with the text class.
                if(isChecked)
                    oldPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                else
                    oldPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                // Changing the input type can reset the cursor, so it is placed back at the end of
                // the current text. The two listeners below repeat this step for the other fields.
                oldPwdEt.setSelection(oldPwdEt.length());
            }
        });
        // Same toggle as showPwd1, applied to newPwdEt1; showPwd3 does the same for newPwdEt2.
        showPwd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked)
                    newPwdEt1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                else
                    newPwdEt1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                newPwdEt1.setSelection(newPwdEt1.length());
            }
        });
        showPwd3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked)
                    newPwdEt2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                else
                    newPwdEt2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                newPwdEt2.setSelection(newPwdEt2.length());
            }
        });
    }

    /**
     * DialogCancelS runs first on every outcome. Success shows a fixed string resource, and any
     * other code is turned into text by toastError. In both cases the fields keep their contents
     * and the activity stays open.
     */
    @Override
    public void didChangeUserPassword(GizWifiErrorCode result) {
        DialogCancelS();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            //修改成功
            SingletonCommon.getInstance(this).showToast(R.string.UpdatePwd_UpdateSuc,false);

        } else {
            SingletonCommon.getInstance(this).showStrToast(toastError(result),false);
        }
    }



}
