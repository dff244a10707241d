/*
 * Starts the cloud SDK once and listens for pushed alarm messages for the life of the app.
 * getInstance creates the single instance on its first call, and the constructor starts the SDK
 * with Global's keys and registers a receiver on the application context. Later calls return the
 * same object and never register the receiver twice. Each received message is saved as a LogItem
 * with the current time and then shown as a notification.
 */
package com.pelnelio.alarm_2.SDKInit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelnelio.alarm_2.Bean.LogItem;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.Global;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

/**
 * 启动云端SDK，并接收报警消息：每条报警保存到报警日志(alarm_log)并显示一条通知。
 */
public class MessageCenter {

	private static final String CHANNEL_ID = "alarm_message";

	private static MessageCenter instance;

	/**
	 * Always the application context, so the registered receiver and the database access do not
	 * keep an activity alive.
	 */
	private Context context;

	// Each alarm gets its own notification id, so a new alarm does not replace the last one.
	private int notifyId = 0;

	private MessageCenter(Context context) {
		this.context = context.getApplicationContext();
		startSDK();
		startReceiveMessage();
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot both build an
	 * instance and register the receiver twice.
	 */
	public static synchronized MessageCenter getInstance(Context context) {
		if (instance == null) {
			instance = new MessageCenter(context);
		}
		return instance;
	}

	/** 启动机智云SDK */
	private void startSDK() {
		List<String> productKeys = new ArrayList<String>();
		productKeys.add(Global.ProductKey);
		GizWifiSDK.sharedInstance().startWithAppID(context, Global.AppID, Global.APPSecret, productKeys);
	}

	/** 注册报警消息的接收 */
	private void startReceiveMessage() {
		IntentFilter filter = new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED);
		context.registerReceiver(messageReceiver, filter);
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			// mac stays null when the extra cannot be parsed or has no "mac" key, because
			// getString throws JSONException for a missing key and lands in the same catch. The
			// alarm is still logged and shown.
			String mac = null;
			try {
				mac = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getString("mac");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			saveLog(mac, msg);
			showNotification(msg);
		}
	};

	/** 报警消息保存到报警日志 */
	private void saveLog(String mac, String msg) {
		LogItem item = new LogItem();
		item.setMac(mac);
		item.setMsg(msg);
		// The time is stored as text in the device's local time with 24-hour hours, and LogAdapter
		// shows it unchanged.
		item.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		// save writes to the table named by LogItem's @Table annotation.
		FinalDb.create(context).save(item);
	}

	/** 显示报警通知 */
	private void showNotification(String msg) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8.0 (API 26) a notification must name a channel, so the channel is created
		// before the builder uses its id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.alarm_channel_name), NotificationManager.IMPORTANCE_HIGH);
			// Creating a channel whose id already exists does not add a second one, so calling
			// this for every alarm still leaves one channel.
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon_laobaguo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg)
				.setAutoCancel(true);
		// Incremented before notify, so the first alarm uses id 1. The counter lives only in
		// memory and starts from 0 again after the process restarts.
		notifyId++;
		manager.notify(notifyId, builder.build());
	}
}
