/*
 * Serves as the base for user-account screens. It registers one Gizwits SDK listener while the
 * activity is resumed and forwards each account, cloud-service and event callback to a protected
 * hook that does nothing by default. onResume installs the listener and onPause clears it to null,
 * so a paused screen gets no callbacks. Subclasses override only the hooks they need.
 */
package com.pelnelio.alarm_2.Base;

import android.content.Context;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class GosUserModuleBaseActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so this screen takes over callbacks when it returns to the
		// foreground.
		GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing to null means SDK callbacks that arrive while no such screen is resumed are not
		// forwarded here.
		GizWifiSDK.sharedInstance().setListener(null);
	}

	/**
	 * SDK事件监听
	 */
	private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
		// Each override passes its arguments unchanged to the same-named protected hook of the
		// enclosing activity.
		@Override
		public void didUserLogin(GizWifiErrorCode result, String uid,
				String token) {

			GosUserModuleBaseActivity.this.didUserLogin(result, uid, token);
		}

		@Override
		public void didRequestSendPhoneSMSCode(GizWifiErrorCode result,
				String token) {
			GosUserModuleBaseActivity.this.didRequestSendPhoneSMSCode(result, token);
		}

		@Override
		public void didRegisterUser(GizWifiErrorCode result, String uid,
				String token) {
			GosUserModuleBaseActivity.this.didRegisterUser(result, uid, token);
			}

		@Override
		public void didChangeUserPassword(GizWifiErrorCode result) {
			GosUserModuleBaseActivity.this.didChangeUserPassword(result);

		}

		@Override
		public void didChannelIDUnBind(GizWifiErrorCode result) {
			GosUserModuleBaseActivity.this.didChannelIDUnBind(result);

		}

		@Override
		public void didGetCurrentCloudService(GizWifiErrorCode result,
				ConcurrentHashMap<String, String> infoMap) {
			GosUserModuleBaseActivity.this.didGetCurrentCloudService(result, infoMap);

		}

		@Override
		public void didNotifyEvent(GizEventType eventType, Object eventSource,
				GizWifiErrorCode eventID, String eventMessage) {
			GosUserModuleBaseActivity.this.didNotifyEvent(eventType, eventSource, eventID,
					eventMessage);

		}
	};

	/**
	 * Empty defaults; a subclass that does not override a hook ignores that callback.
	 */
	protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {};
	protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {};
	protected void didRegisterUser(GizWifiErrorCode result, String uid, String token){};
	protected void didChangeUserPassword(GizWifiErrorCode result){};
	protected void didChannelIDUnBind(GizWifiErrorCode result){};
	protected void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> infoMap){};
	protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage){};

	/** 判断当前手机是否设置为中文 */
	public static boolean isZh(Context context) {
		// The language is the locale's language code. A zh_CN locale gives "zh" and returns true,
		// while en_US gives "en" and returns false.
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh")) {
			return true;
		} else
			return false;
	}

}
