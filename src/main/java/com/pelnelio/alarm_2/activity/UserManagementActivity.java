/*
 * Menu screen with two rows, one opening ResetPwdActivity and the other FeedbackActivity. Both
 * rows share the single onClick, which switches on the clicked view's id. The intent field is
 * overwritten on each launch.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;

public class UserManagementActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout resetPwd, feedback;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management);
        initView();
        initEvent();
    }

    private void initView() {
        resetPwd = (LinearLayout) findViewById(R.id.modify_pwd_layout);
        feedback = (LinearLayout) findViewById(R.id.feedback_layout);
    }

    private void initEvent() {
        resetPwd.setOnClickListener(this);
        feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other id falls to default and does nothing, so a new row needs both a listener in
        // initEvent and a case here.
        switch (view.getId()) {
            case R.id.modify_pwd_layout:
                intent = new Intent(this, ResetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.feedback_layout:
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
