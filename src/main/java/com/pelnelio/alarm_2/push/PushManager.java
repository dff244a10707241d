/*
 * Starts JPush when constructed with PUSH_JIGUANG and keeps the application context in a static
 * field. pushBindService later uses that context to read this device's registration ID and binds
 * it to the given token through the Gizwits SDK. The constructor must therefore have run before
 * pushBindService is called.
 */
package com.pelnelio.alarm_2.push;

import android.content.Context;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizPushType;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送管理：启动推送服务，登录后把本机的推送通道绑定到账号，让账号的报警推送到本机。
 */
public class PushManager {

	/** 推送类型：极光推送 */
	public static final int PUSH_JIGUANG = 1;

	private static Context context;

	public PushManager(int pushType, Context context) {
		PushManager.context = context.getApplicationContext();
		if (pushType == PUSH_JIGUANG) {
			JPushInterface.init(PushManager.context);
		}
	}

	/** 登录成功后绑定推送通道 */
	public static void pushBindService(String token) {
		String registrationID = JPushInterface.getRegistrationID(context);
		GizWifiSDK.sharedInstance().channelIDBind(token, registrationID, null, GizPushType.GizPushJiGuang);
	}
}
