/*
 * Shows a non-dismissable dialog with a WebView that displays either a privacy policy or a user
 * agreement page from the app assets, in Chinese or English depending on the device language. The
 * constructor sets the content view and then wires the views. Two text tabs switch the WebView
 * between the two documents. The cancel and OK buttons first notify their optional listener and
 * then close the dialog, so callers register listeners through the chaining setters before the
 * user taps.
 */
package com.pelnelio.alarm_2.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnelio.alarm_2.R;

/**
 * The four asset URLs are picked in pairs by isZh(), so each document needs both a Chinese and an
 * English page.
 */
public class PrivatePolicyDialog extends Dialog {
    private String privacyPolicyChinesePath = "file:////android_asset/private_policy_chinese.html";
    private String privacyPolicyEnglishPath = "file:////android_asset/private_policy_english.html";
    private String userAgreementChinesePath = "file:////android_asset/user_agreement_chinese.html";
    private String userAgreementEnglishPath = "file:////android_asset/user_agreement_english.html";
    private OnOkClickListener onOkClickListener;
    private TextView privacyPolicyView;
    private TextView userAgreementView;
    private TextView cancelView;
    private TextView okView;
    private WebView webView;
    private OnCancelClickListener onCancelClickListener;


    /**
     * init() must run before initView(), because findViewById only finds the views once
     * setContentView has inflated the layout.
     */
    public PrivatePolicyDialog(Context context) {
        super(context, R.style.dialog);
        init();
        initView();
    }

    private void init() {
        // With both flags off, the back key and outside touches do nothing, so only the cancel and
        // OK buttons can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.private_policy_dialog);
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        privacyPolicyView = (TextView) findViewById(R.id.privacyPolicyView);
        userAgreementView = (TextView) findViewById(R.id.userAgreementView);
        cancelView = (TextView) findViewById(R.id.cancelView);
        okView = (TextView) findViewById(R.id.okView);

        // The privacy policy is the page shown when the dialog opens; the language is checked
        // again on every tab tap.
        webView.loadUrl(isZh() ? privacyPolicyChinesePath : privacyPolicyEnglishPath);
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(isZh() ? privacyPolicyChinesePath : privacyPolicyEnglishPath);
            }
        });

        userAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(isZh() ? userAgreementChinesePath : userAgreementEnglishPath);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; cancel() runs either way, so the dialog closes even
                // when no listener is set.
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancel();
                }
                PrivatePolicyDialog.this.cancel();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkClickListener != null) {
                    onOkClickListener.onOk();
                }
                // OK uses dismiss() rather than cancel(), so any cancel listener on the Dialog
                // itself fires only for the cancel button.
                PrivatePolicyDialog.this.dismiss();
            }
        });
    }

    /**
     * Compares the end of the locale's language code, so "zh" selects the Chinese pages and "en"
     * selects the English ones.
     */
    private boolean isZh() {
        return getContext().getResources().getConfiguration().locale.getLanguage().endsWith("zh");
    }

    /**
     * Returns this so both listeners can be set in one chained call after construction.
     */
    public PrivatePolicyDialog setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
        return this;
    }


    public PrivatePolicyDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    public interface OnOkClickListener {
        void onOk();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }
}
