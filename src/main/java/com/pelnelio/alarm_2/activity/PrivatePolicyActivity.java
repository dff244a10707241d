/*
 * Displays a page in a WebView, loading whatever address the starting Intent supplies. Beyond the
 * view itself, the screen keeps no state of its own.
 */
package com.pelnelio.alarm_2.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;

/**
 * 隐私政策 / 用户协议
 * Shows the bundled HTML page whose address the caller passes in the "path" extra
 * (file:////android_asset/...html).
 */
public class PrivatePolicyActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_policy);

        webView = (WebView) findViewById(R.id.policy_web_view);
        webView.loadUrl(getIntent().getStringExtra("path"));
    }
}
