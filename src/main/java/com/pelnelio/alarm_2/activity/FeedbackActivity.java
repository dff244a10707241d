/*
 * Lets the user send feedback text with a phone number through the SDK's userFeedback call. The
 * button handler trims both fields, rejects the submission if either is empty or there is no
 * network, and otherwise sends it.
 */
package com.pelnelio.alarm_2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnelio.alarm_2.Base.GosUserModuleBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

public class FeedbackActivity extends GosUserModuleBaseActivity{
	private EditText feedbackEt;
	private EditText phoneEt;
	private Button sureBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		initView();
	}

	private void initView() {
		feedbackEt = (EditText) this.findViewById(R.id.feedback_et);
		phoneEt = (EditText) this.findViewById(R.id.phone_et);
		sureBtn = (Button) this.findViewById(R.id.feedback_btn);
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String feedback = feedbackEt.getText().toString().trim();
				String phone = phoneEt.getText().toString().trim();
				if(feedback.isEmpty() || phone.isEmpty()){
					SingletonCommon.getInstance(FeedbackActivity.this).showToast(R.string.Common_AllNotEmpty, false);
					return;
				}

				if(!checkNetwork(FeedbackActivity.this)){
					SingletonCommon.getInstance(FeedbackActivity.this).showToast(R.string.Common_NetError, false);
					return;
				}
				GizWifiSDK.sharedInstance().userFeedback(phone, feedback, true);
				// The success toast appears as soon as the request is issued, without any
				// confirmation. The fields are not cleared, so tapping again sends the same
				// feedback again.
				SingletonCommon.getInstance(FeedbackActivity.this).showToast(R.string.Common_SendSuc, false);
			}
		});
	}
}
