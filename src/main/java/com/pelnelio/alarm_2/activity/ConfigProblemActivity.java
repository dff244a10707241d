/*
 * A screen with no logic beyond loading its layout, so changing what it shows means editing only
 * that layout resource.
 */
package com.pelnelio.alarm_2.activity;

import android.os.Bundle;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;

/**
 * 配网失败帮助
 * Help shown after a failed Wi-Fi configuration. The tips are plain text in the layout.
 */
public class ConfigProblemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_problem);
    }
}
