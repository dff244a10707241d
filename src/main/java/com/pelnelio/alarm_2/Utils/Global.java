/*
 * Holds the cloud identifiers that MessageCenter passes to GizWifiSDK.startWithAppID, and checks
 * whether the user allows this app's notifications.
 */
package com.pelnelio.alarm_2.Utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 全局配置：本应用产品在云端的标识 (placeholders, no real secrets).
 */
public class Global {

	public static String AppID = "pelnelio-alarm2-app-id";

	public static String APPSecret = "pelnelio-alarm2-app-secret";

	public static String ProductKey = "pelnelio-alarm2-panel";

	/** 判断当前应用的通知是否已经打开 */
	public static boolean isNotificationEnabled(Context context) {
		// Returns false when the user has turned off notifications for the app.
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
