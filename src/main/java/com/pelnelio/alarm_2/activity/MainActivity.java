/*
 * Shows the start screen with two entry points: the Wi-Fi entry opens LoginActivity and the SMS
 * entry opens SmsMainActivity. onCreate obtains the MessageCenter instance before building the
 * view, so Wi-Fi message reception is set up before the user chooses either path.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.SDKInit.MessageCenter;
import com.pelnelio.alarm_2.activity.sms.SmsMainActivity;

public class MainActivity extends Activity implements View.OnClickListener {

    private LinearLayout wifiLayout, smsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //初始化Wifi情况下的消息接收
        MessageCenter.getInstance(this);
        initView();
    }

    private void initView() {
        wifiLayout = findViewById(R.id.wifi_layout);
        smsLayout = findViewById(R.id.sms_layout);
        wifiLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click from any other view leaves the intent null, and nothing is started.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.wifi_layout:
                intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.sms_layout:
                intent = new Intent(this,SmsMainActivity.class);
                startActivity(intent);
                break;
        }
    }
}
