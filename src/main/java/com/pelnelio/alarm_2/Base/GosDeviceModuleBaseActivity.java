/*
 * Routes GizWifiSDK callbacks into overridable methods for the screen that is in front. The SDK
 * listener is set on resume and cleared on pause, while the device listener is handed out by
 * getGizWifiDeviceListener for subclasses to attach to devices. Both pass each callback straight
 * to the matching protected method, which does nothing unless overridden. Only the discovery,
 * bind, unbind, subscribe and custom-info results are forwarded.
 */
package com.pelnelio.alarm_2.Base;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.List;

/**
 * Base for device list screens. It forwards GizWifiSDK device list callbacks and device callbacks
 * to overridable hooks.
 */
public class GosDeviceModuleBaseActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// The SDK's shared instance holds the listener, so registering on resume makes the visible
		// screen the receiver of callbacks.
		GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Android runs the leaving screen's onPause before the next screen's onResume, so clearing
		// here does not remove the listener the next screen sets.
		GizWifiSDK.sharedInstance().setListener(null);
	}

	/**
	 * SDK事件监听
	 */
	private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
		@Override
		public void didDiscovered(GizWifiErrorCode result,
				List<GizWifiDevice> deviceList) {
			GosDeviceModuleBaseActivity.this.didDiscovered(result, deviceList);
		}

		@Override
		public void didBindDevice(GizWifiErrorCode result, String did) {
			GosDeviceModuleBaseActivity.this.didBindDevice(result, did);
		}

		@Override
		public void didUnbindDevice(GizWifiErrorCode result, String did) {
			GosDeviceModuleBaseActivity.this.didUnbindDevice(result, did);
		}
	};

	/**
	 * 设备事件监听，由子类通过getGizWifiDeviceListener设置到设备上
	 */
	private GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
		@Override
		public void didSetSubscribe(GizWifiErrorCode result,
				GizWifiDevice device, boolean isSubscribed) {
			GosDeviceModuleBaseActivity.this.didSetSubscribe(result, device, isSubscribed);
		}

		@Override
		public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
			GosDeviceModuleBaseActivity.this.didSetCustomInfo(result, device);
		}
	};

	/**
	 * Returns the same instance every time, so several devices sharing it all reach the same
	 * hooks, and the device argument tells them apart.
	 */
	public GizWifiDeviceListener getGizWifiDeviceListener() {
		return gizWifiDeviceListener;
	}

	/**
	 * The hooks do nothing by default; subclasses override only the callbacks they handle.
	 */
	protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {};
	protected void didBindDevice(GizWifiErrorCode result, String did) {};
	protected void didUnbindDevice(GizWifiErrorCode result, String did) {};
	protected void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {};
	protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {};

}
