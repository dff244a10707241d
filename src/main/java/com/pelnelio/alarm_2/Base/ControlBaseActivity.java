/*
 * Serves as the base for device control screens. It turns callbacks from one Gizwits device
 * listener into overridable hooks, copies the data points of a device report into static fields,
 * and sends single-key writes to the device. The listener field forwards each SDK callback to a
 * protected method that does nothing by default. A subclass's didReceiveData can pass the report
 * map to getDataFromReceiveDataMap. That call fills the data_ fields, which are static, so every
 * instance of every subclass reads the values from the last decoded report. checkState and
 * sendCommand both check the phone's network and then need the device to be in the controlled
 * state before they call the device, and both show the outcome through toasts.
 */
package com.pelnelio.alarm_2.Base;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses get the decoded state through the inherited static fields and react to device events
 * by overriding the did... hooks.
 */
public class ControlBaseActivity extends BaseActivity {

	/**
	 * These strings are the data point names. getDataFromReceiveDataMap matches them against the
	 * keys of the report's "data" map, and they can be passed as the key to sendCommand. Each must
	 * equal the device's name exactly, including case.
	 */
	protected final static String KEY_POWER_STATUS = "Power_Status";// 供电状态
	protected final static String KEY_TEMPERATUREVALUE = "TemperatureValue";// 温度
	protected final static String  KEY_HUMIDITY = "Humidity";// 湿度
	protected final static String KEY_WIRED_ALARM = "Wired_Alarm";// 有线报警状态

	protected final static String KEY_REMOTE_NUM = "Remote_Num";// 遥控器数量
	protected final static String KEY_DETECTORLIST = "DetectorList";// 探测器16个
	protected final static String KEY_WIRELESS_DEVICE_LIST = "Wireless_Device_List"; // 无线设备的12个

	protected final static String KEY_SYSTEMLANGUAGE = "SystemLanguage";// 系统语言设置
	protected final static String KEY_ALARMDELAYTIME = "AlarmDelayTime";// 报警延时时间
	protected final static String KEY_ARMDELAYTIME = "ArmDelayTime";// 布防延时
	protected final static String KEY_Zone_Type = "ZoneTypeSet";// 防区类型
	protected final static String KEY_Work_Mode = "ZoneWorkMode"; // 防区状态(工作模式)
	protected final static String KEY_ZONE_NUM = "ZoneNumSet";// 防区数量
	protected final static String KEY_ZONE_ALARM_TYPE = "ZoneAlarmType";// 防区报警类型
	protected final static String KEY_ZONE_ALARM_Num = "ZoneAlarmNum";// 防区报警数量
	protected final static String KEY_REMOTE_LEARN = "Remote_LEARN";// 遥控器学习
	protected final static String KEY_DETECTOR_LEARN = "Detector_LEARN";// 探测器学习
	protected final static String KEY_APP_REMOTESTATE = "APP_RemoteState";// 手机APP遥控
	protected final static String KEY_REMOTE_DEL = "Remote_Del";// 删除遥控编号
	protected final static String KEY_DETECTOR_DEL = "Detector_Del";// 删除探测器
	protected final static String KEY_ADDPHONENUMBER1 = "AddPhoneNumber1";// 联网报警电话号码1
	protected final static String KEY_ADDPHONENUMBER2 = "AddPhoneNumber2";// 联网报警电话号码2
	protected final static String KEY_ADDPHONENUMBER3 = "AddPhoneNumber3";// 联网报警电话号码3
	protected final static String KEY_ADDPHONENUMBER4 = "AddphoneNumber4";// 联网报警电话号码4
	protected final static String KEY_ADDPHONENUMBER5 = "AddPhoneNumber5";// 联网报警电话号码5
	protected final static String KEY_SIREN_ONOFF = "Siren_OnOff"; // 本机警号设置(开/关)
	protected final static String KEY_SIREN_LEARN = "Siren_LEARN"; // 警号学习
	protected final static String KEY_VOL_PROMPT_ALARM = "Vol_Prompt_Alarm"; // 音响提示(报警)
	protected final static String KEY_VOL_PROMPT_ARM = "Vol_Prompt_ARM"; // 音响提示(布/撤防)
	protected final static String KEY_VOL_PROMPT_SMS = "Vol_Prompt_SMS"; // 音响提示(短信)

	protected final static String KEY_VOLTAGEOUTPUTMODE = "VoltageOutputMode"; // 报警输出模式
	protected final static String KEY_VOLTAGEOUTPUTCTRL = "VoltageOutputCtrl"; // 报警输出时间--报警参数
	protected final static String KEY_WIRELESS_DEVICE_MODIFY = "Wireless_Device_Modify"; // 无线设备的12个 --(修改无线设备报警器上报编号信息数据端点)
	protected final static String KEY_WIRELESS_DEVICE_CTRL = "Wireless_Device_Ctrl"; // 无线设备的12个 --(对报警器网络状态控制)
	protected final static String KEY_PRODUCTTYPE = "productType";// 定义型

	/**
	 * getDataFromReceiveDataMap does not read these keys.
	 */
	protected final static String MCU_HARDVER_KEY = "mcuHardVersion";
	protected final static String MCU_SOFTVER_KEY = "mcuSoftVersion";
	protected final static String WIFI_HARDVER_KEY = "wifiHardVersion";
	protected final static String WIFI_SOFTVER_KEY = "wifiSoftVersion";
	protected final static String WIFI_FIRMWAREID_KEY = "wifiFirmwareId";
	protected final static String WIFI_FIRMWAREVER_KEY = "wifiFirmwareVer";
	protected final static String PRODUCT_KEY = "productKey";

	/**
	 * The values are static, so they outlive any one activity and are shared by every subclass.
	 * Numbers stay at their defaults and arrays stay null until a report that contains the
	 * matching key has been decoded.
	 */
	protected static int data_productType = 0; // 0:客户定义型  1:中标型
	protected static int data_Wired_Alarm = 0; //	有线报警状态
	protected static int data_Remote_Num = 0; //		遥控器数量
	protected static byte[] data_DetectorList; //		探测器两两配对record0 record1 状态  探测器号码
										// default 00 00 00 00
	protected static byte[] data_Wireless_Device_List; //		无线设备的16位 (低12位有效)
		
	protected static int data_Power_Status; 			//	供电状态   0:电池供电   1:市电供电

	protected static int data_TemperatureValue = 0; 		//	温度
	protected static int data_Humidity = 0; 				//	湿度

	protected static int data_SystemLanguage = 0; 			//	系统语言设置  0:中文   1:英文   2:法语 3:西班牙语
	protected static int data_AlarmDelayTime = 0; 			//	报警延时时间
	protected static int data_ArmDelayTime = 0; 			//	布防延时
	protected static int data_Zone_Type = 0; 				//	防区类型
	protected static int data_Zone_Alarm_Type; 			//	防区报警类型
	protected static int data_Zone_Num = 0; 				//	防区数量 0:以太网防区  4：四个防区
	protected static int data_Zone_Alarm_Num;			//	防区报警数量
	protected static int data_Remote_LEARN = 0; 			//	遥控器学习
	protected static int data_Detector_LEARN = 0; 			//	探测器学习
	protected static int data_APP_RemoteState = 0; 			//	手机APP遥控
	protected static int data_Remote_Del = 0;				//  删除遥控编号
	protected static int data_Detector_Del = 0; 			//	删除探测器
	protected static byte[] data_AddPhoneNumber1;			//  联网报警电话号码1
	protected static byte[] data_AddPhoneNumber2;			//  联网报警电话号码2
	protected static byte[] data_AddPhoneNumber3;			//  联网报警电话号码3
	protected static byte[] data_AddPhoneNumber4;			//  联网报警电话号码4
	protected static byte[] data_AddPhoneNumber5;			//  联网报警电话号码5 empty default 00 00 00 00
	protected static boolean data_Siren_OnOff = false;		//  本机警号设置(开/关)
	protected static int data_Siren_LEARN = 0; 				//	警号学习
	protected static boolean data_Vol_Prompt_Alarm = false;	//  音响提示(报警)
	protected static boolean data_Vol_Prompt_ARM = false;	//  音响提示(布/撤防)
	protected static boolean data_Vol_Prompt_SMS = false;	//  音响提示(短信)
	protected static int data_VoltageOutputMode = 0; 		//	报警输出模式
	protected static int data_VoltageOutputCtrl = 0; 		//	报警输出时间--报警参数
	protected static byte[] data_Wireless_Device_Modify;	//  无线设备的12个 --（报警器上传设备编号解码，上传时使用，对应的是需要屏蔽的设备编号）
	protected static byte[] data_Wireless_Device_Ctrl;		//  无线设备的12个 --（对报警器当前网络状态进行控制，控制时使用）
	
	/**
	 * This class does not read these constants.
	 */
	protected static final int ZONE_NUM_OFFSET = 0;
	protected static final int ZONE_NUM_RATIO = 1;
	protected static final int ZONE_NUM_ADDITION = 0;

	protected static final int ALARMDELAYTIME_OFFSET = 0;
	protected static final int ALARMDELAYTIME_RATIO = 1;
	protected static final int ALARMDELAYTIME_ADDITION = 0;

	/**
	 * Each callback is handed to the same-named protected method, so subclasses override a hook
	 * instead of writing their own listener.
	 */
	protected GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {

		/** 用于设置该设备订阅或解除订阅的结果 */
		@Override
		public void didSetSubscribe(GizWifiErrorCode result,
				GizWifiDevice device, boolean isSubscribed) {
			ControlBaseActivity.this.didSetSubscribe(result, device,
					isSubscribed);
		}

		@Override
		public void didReceiveData(GizWifiErrorCode result,
				GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
				int sn) {
			ControlBaseActivity.this.didReceiveData(result, device, dataMap, sn);
		}

		@Override
		public void didGetHardwareInfo(GizWifiErrorCode result,
				GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
			ControlBaseActivity.this.didGetHardwareInfo(result, device, hardwareInfo);
		}

		@Override
		public void didSetCustomInfo(GizWifiErrorCode result,
				GizWifiDevice device) {
			ControlBaseActivity.this.didSetCustomInfo(result, device);
		}

		@Override
		public void didUpdateNetStatus(GizWifiDevice device,
				GizWifiDeviceNetStatus netStatus) {
			ControlBaseActivity.this.didUpdateNetStatus(device, netStatus);
		}
	};

	/**
	 * The hooks below do nothing by default; a subclass overrides only the ones it needs.
	 */
	protected void didSetSubscribe(GizWifiErrorCode result,
			GizWifiDevice device, boolean isSubscribed) {

	}

	protected void didReceiveData(GizWifiErrorCode result,
			GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
			int sn) {
	};

	protected void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo){};
	
	protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device){};
	
	protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {};

	/**
	 * 提取出设备返回数据map中的"data"中的数据点信息到对应的变量中
	 * 
	 * @param dataMap
	 */
	protected void getDataFromReceiveDataMap(
			ConcurrentHashMap<String, Object> dataMap) {
		// The try covers only the "data" section. A value of the wrong type throws
		// ClassCastException, and a null value that is unboxed into an int or boolean throws
		// NullPointerException. Either one stops the loop, so keys visited earlier keep their new
		// values and later ones keep their old values. Alerts and faults are still processed
		// afterwards.
		try {
			if (dataMap.get("data") != null) {
				// The nested value must be a ConcurrentHashMap or the cast throws, which the catch
				// below absorbs.
				ConcurrentHashMap<String, Object> cmdMap = (ConcurrentHashMap<String, Object>) dataMap.get("data");
				Iterator<String> iterator = cmdMap.keySet().iterator();
				// Each key is compared against every constant in turn. Keys that match none are
				// ignored, and the order in which fields are updated follows the map's iteration
				// order.
				while (iterator.hasNext()) {
					String name = iterator.next();
					if (name.equals(KEY_SIREN_ONOFF)) {
						data_Siren_OnOff = (boolean) cmdMap.get(name);
					}
					if (name.equals(KEY_VOL_PROMPT_ARM)) {
						data_Vol_Prompt_ARM = (boolean) cmdMap.get(name);
					}
					if (name.equals(KEY_VOL_PROMPT_ALARM)) {
						data_Vol_Prompt_Alarm = (boolean) cmdMap.get(name);
					}
					if (name.equals(KEY_VOL_PROMPT_SMS)) {
						data_Vol_Prompt_SMS = (boolean) cmdMap.get(name);
					}
					if (name.equals(KEY_REMOTE_LEARN)) {
						data_Remote_LEARN = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_SIREN_LEARN)) {
						data_Siren_LEARN = (int)cmdMap.get(name) ;
					}
				
					if (name.equals(KEY_REMOTE_DEL)) {
						data_Remote_Del = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_SYSTEMLANGUAGE)) {
						data_SystemLanguage = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_ARMDELAYTIME)) {
						data_ArmDelayTime = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_DETECTOR_DEL)) {
						data_Detector_Del = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_DETECTOR_LEARN)) {
						data_Detector_LEARN = (int)cmdMap.get(name) ;
					}
					// The ZoneWorkMode value is stored in data_Zone_Type. No branch matches the
					// ZoneTypeSet key, so that key is ignored.
					if (name.equals(KEY_Work_Mode)) {
						data_Zone_Type = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_ZONE_ALARM_TYPE)) {
						data_Zone_Alarm_Type = (int)cmdMap.get(name) ;
					}	
					if (name.equals(KEY_ZONE_ALARM_Num)) {
						data_Zone_Alarm_Num = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_APP_REMOTESTATE)) {
						data_APP_RemoteState = (int)cmdMap.get(name) ;
					}	
					if (name.equals(KEY_VOLTAGEOUTPUTMODE)) {
						data_VoltageOutputMode = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_VOLTAGEOUTPUTCTRL)) {
						data_VoltageOutputCtrl = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_ALARMDELAYTIME)) {
						data_AlarmDelayTime = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_ZONE_NUM)) {
						data_Zone_Num = (int)cmdMap.get(name) ;
						
					}
					if (name.equals(KEY_ADDPHONENUMBER1)) {
						// The field holds the same array object that the map returned; nothing
						// here makes a copy.
						data_AddPhoneNumber1 = (byte[])cmdMap.get(name) ;
					}
					if (name.equals(KEY_ADDPHONENUMBER2)) {
						data_AddPhoneNumber2 = (byte[])cmdMap.get(name) ;
					}
					if (name.equals(KEY_ADDPHONENUMBER3)) {
						data_AddPhoneNumber3 = (byte[])cmdMap.get(name) ;
					}
					if (name.equals(KEY_ADDPHONENUMBER4)) {
						data_AddPhoneNumber4 = (byte[])cmdMap.get(name) ;
					}
					if (name.equals(KEY_ADDPHONENUMBER5)) {
						data_AddPhoneNumber5 = (byte[])cmdMap.get(name) ;
					}
					if (name.equals(KEY_WIRELESS_DEVICE_MODIFY)) {
						data_Wireless_Device_Modify = (byte[])cmdMap.get(name) ;
					}
					if (name.equals(KEY_WIRELESS_DEVICE_CTRL)) {
						data_Wireless_Device_Ctrl = (byte[])cmdMap.get(name) ;
					}

					if (name.equals(KEY_PRODUCTTYPE)) {
						data_productType = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_POWER_STATUS)) {
						data_Power_Status = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_WIRED_ALARM)) {
						data_Wired_Alarm = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_REMOTE_NUM)) {
						data_Remote_Num = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_TEMPERATUREVALUE)) {
						data_TemperatureValue = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_HUMIDITY)) {
						data_Humidity = (int)cmdMap.get(name) ;
					}
					if (name.equals(KEY_DETECTORLIST)) {
						data_DetectorList = (byte[])cmdMap.get(name) ;
					}
					if (name.equals(KEY_WIRELESS_DEVICE_LIST)) {
						data_Wireless_Device_List = (byte[])cmdMap.get(name) ;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设备报警信息,具体字段由设备开发者与APP开发者协商定义
		StringBuilder sb = new StringBuilder();
		// The alerts and faults loops sit outside the try, so a value there that is not a Boolean
		// throws out of this method to its caller.
		if (dataMap.get("alerts") != null) {
			ConcurrentHashMap<String, Object> alters = (ConcurrentHashMap<String, Object>) dataMap.get("alerts");
			Iterator<String> iterator = alters.keySet().iterator();
			while (iterator.hasNext()) {
				String name = iterator.next();
				// Only entries whose value is true are reported. For example, alerts {Door=true,
				// Smoke=false} append just "报警:Door=true\n".
				boolean value = (boolean) alters.get(name);
				if (value) {
					sb.append("报警:" + name + "=true\n");
					Log.e("tag",name+"**");
				}

			}

		}

		// 设备故障信息,具体字段由设备开发者与APP开发者协商定义
		if (dataMap.get("faults") != null) {
			// Faults are appended to the same builder as alerts, so both kinds appear in one
			// toast.
			ConcurrentHashMap<String, Object> faults = (ConcurrentHashMap<String, Object>) dataMap.get("faults");
			Iterator<String> iterator = faults.keySet().iterator();
			while (iterator.hasNext()) {
				String name = iterator.next();
				boolean value = (boolean) faults.get(name);
				if (value) {
					sb.append("故障:" + name + "=true\n");
				}

			}
		}

		// A toast is shown only when at least one alert or fault is true. The header is inserted
		// first and trim() drops the final newline, so one alert becomes
		// "[设备故障或报警]\n报警:Door=true".
		if (sb.length() > 0) {
			sb.insert(0, "[设备故障或报警]\n");
			myToast(sb.toString().trim());
		}

		// 设备数据透传,具体字段由设备开发者与APP开发者协商定义
		if (dataMap.get("binary") != null) {
			byte[] binaryData = (byte[]) dataMap.get("binary");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the action bar's home button that onOptionsItemSelected handles.
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, and the item is still passed to super, whose return value is
		// used.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private Toast mToast;

	/**
	 * 显示提示信息
	 * 
	 * @param err
	 */
	public void myToast(String err) {
		// One Toast per activity is reused, so a new message replaces the text of the one on
		// screen instead of queuing another toast.
		if (mToast != null) {
			mToast.setText(err);
		} else {
			mToast = Toast.makeText(getApplicationContext(), err,
					Toast.LENGTH_LONG);
		}
		mToast.show();
	}

	/**
	 * 返回格式化后的浮点数据
	 * 
	 * @param data
	 * @param format
	 *            为Double类型时，以其字符串形式作为格式进行浮点格式化处理；否则进行round处理
	 * 
	 * @return
	 */
	protected String formatValue(double data, Object format) {
		// For a Double, its toString() becomes the DecimalFormat pattern, so that string must be a
		// valid pattern or the constructor throws IllegalArgumentException. Any other format
		// value, including null, rounds half up: formatValue(23.5, 1) returns "24".
		if (format instanceof Double) {
			DecimalFormat decimalFormat = new DecimalFormat(format.toString());
			return decimalFormat.format(data);
		} else {
			return Math.round(data) + "";
		}

	}
	
	/**
	 * Network is checked first, then device state, and only then is the progress dialog shown. A
	 * failed check therefore never leaves the dialog open. A null mDevice throws at
	 * getNetStatus().
	 */
	protected void checkState(GizWifiDevice mDevice) {

		if (!checkNetwork(this)) {
			SingletonCommon.getInstance(this).showToast(R.string.Common_NetError,false);
			return;
		}

		// Any state other than GizDeviceControlled is rejected.
		if (mDevice.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled) {
			SingletonCommon.getInstance(this).showToast(R.string.Common_DeviceOffline,false);
			return;
		}

		if (progressDialog != null) {
			progressDialog.show();
		}

		// This call returns at once; the device's answer arrives later through the listener's
		// didReceiveData.
		mDevice.getDeviceStatus(null);

	}

	/**
	 * Sends a single data point per write, after the same network and device checks as checkState.
	 * On failure it only shows a toast and returns false; nothing is queued or retried.
	 */
	protected boolean sendCommand(GizWifiDevice mDevice, String key, Object value) {
		if (!checkNetwork(this)) {
			SingletonCommon.getInstance(this).showToast(R.string.Common_NetError,false);
			return false;
		}

		if (mDevice.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled) {
			SingletonCommon.getInstance(this).showToast(R.string.Common_DeviceOffline,false);
			return false;
		}

		// The dialog is shown only after both checks pass.
		DialogShow();

		// Send control command
		ConcurrentHashMap<String, Object> cmap = new ConcurrentHashMap<String, Object>();
		// Only one key/value pair goes into each write; setting several data points takes several
		// calls.
		cmap.put(key, value);
		// Every write uses sn 0, so the sn in didReceiveData cannot tell one command's reply from
		// another's.
		mDevice.write(cmap, 0);

		Log.i("liang", "下发命令：" + cmap.toString());
		// True means only that the write was issued, not that the device applied it.
		return true;
	}

	/**
	 * A single player per activity, shared by successive prompts.
	 */
	private MediaPlayer powPlayer;
	protected void startVoicePrompt(Boolean Type) {
		// A prompt that is still playing is released, so a new call cuts it off instead of
		// overlapping it.
		if (powPlayer != null && powPlayer.isPlaying()) {
			powPlayer.release();
			powPlayer = null;
		}
		// True plays the success sound and false plays the failure sound. A null Type throws
		// NullPointerException when it is unboxed.
		if (Type) {
			powPlayer = MediaPlayer.create(this, R.raw.len_suc);
		} else {
			powPlayer = MediaPlayer.create(this, R.raw.len_fail);
		}
		try {
			// MediaPlayer.create returns a player that is already prepared. This prepare() call
			// then throws IllegalStateException, which the catch absorbs before start().
			powPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		powPlayer.start();
		// When playback ends the player is released and the field is cleared, so the next prompt
		// creates a new one.
		powPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (powPlayer != null) {
					powPlayer.release();
					powPlayer = null;
				}
			}
		});
	}
}
