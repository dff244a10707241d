/*
 * Runs the main control screen for one alarm host reached through the Gizwits SDK. The device
 * comes in as a parcelable extra and is repacked into a bundle that most child screens receive.
 * While the activity is resumed it listens to the device and requests its status. Each successful
 * report goes to getDataFromReceiveDataMap, after which showHostState renders mode, zone alarm,
 * siren and climate from the data_ fields. The mode buttons, siren switch and arm dialog write
 * commands to the device, and a delayed check closes the screen when the device never becomes
 * controllable.
 */
package com.pelnelio.alarm_2.activity;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.View.ArmDialog;
import com.pelnelio.alarm_2.View.MyAlertDialog;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/*
 * 设备控制页面
 */
public class DeviceControlActivity extends ControlBaseActivity implements View.OnClickListener {

	/**
	 * The two tab headers: the first shows the remote-control menu, the second the settings menu,
	 * and tapping one recolours both.
	 */
	private LinearLayout control_lin_one;
	private LinearLayout control_lin_two;
	private ImageView armImage, disarmImage, stayImage, sosImage, sirenImage;
	private LinearLayout videoLayout, msgLayout, switchLayout, remoteLayout, detectorLayout, sirenLayout,
			functionLayout, phoneLayout, delayedLayout, languageLayout, aboutLayout, userLayout;
	private LinearLayout thsLayout, wiredLayout, socketLayout, circularLayout,menuLayout,settingLayout;
	private TextView stateTv, stateTv2, temperatureTv, humidityTv, macTv;
	private RadioGroup group;

	/**
	 * Reused for every navigation in onClick, so it only ever holds the most recent launch intent.
	 */
	private Intent intent;
	/**
	 * Carries the device under the same "GizWifiDevice" key it arrived with, so child screens can
	 * read it the same way this screen does.
	 */
	private Bundle bundle;
	/**
	 * Names shown when a zone alarm is reported, indexed from data_Zone_Alarm_Type in
	 * showHostState.
	 */
	private String[] mDetector;
	private GizWifiDevice mDevice;

	/**
	 * True while the first tab is shown; onResume refreshes device status only in that case.
	 */
	private boolean IsRemotePage = true;
	/**
	 * Set just before a user-triggered command or refresh so the next successful report shows the
	 * send-success toast once; didReceiveData then clears it, so later unsolicited reports stay
	 * silent.
	 */
	private boolean IsSend = true;

	/**
	 * Created lazily on the first arm tap and reused afterwards.
	 */
	private ArmDialog armDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_control);
		// Order matters: initView reads mDevice for the MAC label, and initEvent needs the views
		// initView looked up.
		initDevice();
		initView();
		initEvent();
	}


	private void initDevice() {
		// 设备获取
		Intent intent = getIntent();
		// The launching intent must carry the device under this key, since initView and onResume
		// dereference mDevice without a null check.
		mDevice = intent.getParcelableExtra("GizWifiDevice");
		bundle = new Bundle();
		bundle.putParcelable("GizWifiDevice", mDevice);
      	mDetector=getResources().getStringArray(R.array.detector_list);
        DialogShow();
	}

	// 初始化View
	private void initView() {
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		settingLayout = (LinearLayout) findViewById(R.id.set_layout);
		
        control_lin_one = (LinearLayout) findViewById(R.id.control_lin_one);
		control_lin_two = (LinearLayout) findViewById(R.id.control_lin_two);
		armImage = (ImageView) findViewById(R.id.arm_image);
		disarmImage = (ImageView) findViewById(R.id.disarm_image);
		stayImage = (ImageView) findViewById(R.id.stay_image);
		sosImage = (ImageView) findViewById(R.id.sos_image);
		videoLayout = (LinearLayout) findViewById(R.id.video_layout);
		msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
		switchLayout = (LinearLayout) findViewById(R.id.switch_layout);
		remoteLayout = (LinearLayout) findViewById(R.id.remote_layout);
		detectorLayout = (LinearLayout) findViewById(R.id.detector_layout);
		sirenLayout = (LinearLayout) findViewById(R.id.siren_layout);
		functionLayout = (LinearLayout) findViewById(R.id.function_layout);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		delayedLayout = (LinearLayout) findViewById(R.id.delayed_layout);
		languageLayout = (LinearLayout) findViewById(R.id.language_layout);
		aboutLayout = (LinearLayout) findViewById(R.id.about_us_layout);
		userLayout = (LinearLayout) findViewById(R.id.user_layout);
		stateTv = (TextView) findViewById(R.id.state_tv);
		stateTv2 = (TextView) findViewById(R.id.state_tv2);
		thsLayout = (LinearLayout) findViewById(R.id.ths_layout);
		sirenImage = (ImageView) findViewById(R.id.siren_image);
		temperatureTv = (TextView) findViewById(R.id.temperature_tv);
		humidityTv = (TextView) findViewById(R.id.humidity_tv);
		wiredLayout = (LinearLayout) findViewById(R.id.wired_layout);
		socketLayout = (LinearLayout) findViewById(R.id.socket_layout);
		circularLayout = (LinearLayout) findViewById(R.id.circular_linearLayout);
		// 设备信息
		macTv = (TextView) findViewById(R.id.mac_tv);
		// Shown once at creation; it is not refreshed by later reports.
		macTv.setText(String.format("MAC:%s", mDevice.getMacAddress()));
	}

	// 初始化事件
	private void initEvent() {
		armImage.setOnClickListener(this);
		disarmImage.setOnClickListener(this);
		stayImage.setOnClickListener(this);
		sosImage.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		remoteLayout.setOnClickListener(this);
		detectorLayout.setOnClickListener(this);
		sirenLayout.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		delayedLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		switchLayout.setOnClickListener(this);
		wiredLayout.setOnClickListener(this);
		socketLayout.setOnClickListener(this);
		control_lin_one.setOnClickListener(this);
		control_lin_two.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_layout:
			intent = new Intent(this, com.hichip.thecamhi.main.MainActivity.class);
			startActivity(intent);
			break;
		case R.id.msg_layout:
		    // All of the app's notifications are cleared before the alarm log opens.
		    NotificationManager notificationManager = (NotificationManager)
               getSystemService(Service.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			intent = new Intent(this, AlarmLogActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.switch_layout:
			IsSend = true;
			// The prompt reflects the last reported siren state, and confirming writes its
			// inverse, so the request always toggles from what the screen last showed.
			new MyAlertDialog(DeviceControlActivity.this)
					.setMessage(data_Siren_OnOff?R.string.Home_close_police_sound:R.string.Home_open_police_sound)
					.setOnOkClickListener(new MyAlertDialog.OnOkClickListener() {
						@Override
						public void onOk() {
							sendCommand(mDevice, "Siren_OnOff", !data_Siren_OnOff);
						}
					}).show();
			break;
		case R.id.remote_layout:
			intent = new Intent(this, RemoteActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.detector_layout:
			intent = new Intent(this, DetectorActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.siren_layout:
			intent = new Intent(this, SirenActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.function_layout:
			intent = new Intent(this, FunctionSwitchActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.phone_layout:
			intent = new Intent(this, AlarmPhoneActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.delayed_layout:
			intent = new Intent(this, DelayedActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.language_layout:
			intent = new Intent(this, LanguageActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// The about and user-management screens get no bundle, so they do not receive the device.
		case R.id.about_us_layout:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.user_layout:
			intent = new Intent(this, UserManagementActivity.class);
			startActivity(intent);
			break;
		case R.id.wired_layout:
			intent = new Intent(this, WiredActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.socket_layout:
			intent = new Intent(this, SocketActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.arm_image:
			showArmDialog();
			break;
		case R.id.disarm_image:
			IsSend = true;
			// The low part of the value picks the mode and data_SystemLanguage fills the multiples
			// of four. With language 1 this sends 5, and showHostState maps (5+1)%4 = 2 to the
			// disarm label. Stay (+2) maps to 3, SOS (+3) maps to 0, and the dialog's arm (+0)
			// maps to 1.
			sendCommand(mDevice, "APP_RemoteState", data_SystemLanguage * 4 + 1);
			break;
		case R.id.stay_image:
			IsSend = true;
			sendCommand(mDevice, "APP_RemoteState", data_SystemLanguage * 4 + 2);
			break;
		case R.id.sos_image:
			IsSend = true;
			sendCommand(mDevice, "APP_RemoteState", data_SystemLanguage * 4 + 3);
			break;
		case R.id.control_lin_one:
			menuLayout.setVisibility(View.VISIBLE);
			settingLayout.setVisibility(View.GONE);
			control_lin_one.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
			control_lin_two.setBackgroundColor(getResources().getColor(R.color.radio_nor));
		    IsSend = true;
			// Switching back to the first tab re-queries the device so the mode display is
			// current.
			getStatusOfDevice();
			IsRemotePage = true;
			break;
		case R.id.control_lin_two:
			IsRemotePage = false;
			menuLayout.setVisibility(View.GONE);
			settingLayout.setVisibility(View.VISIBLE);
			control_lin_two.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
			control_lin_one.setBackgroundColor(getResources().getColor(R.color.radio_nor));
			break;
		}
	}

	// 设备网络状态变化回调
	@Override
	protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
		// Only logs the change; this screen does not act on a loss of connection here.
		super.didUpdateNetStatus(device, netStatus);
		System.out.println("设备状态改变回调....." + netStatus);
	}

	// 接收设备上报信息函数
	@Override
	protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int sn) {
		super.didReceiveData(result, device, dataMap, sn);
		System.out.println("DeviceControlActivity接收到数据...." + dataMap);
		Log.i("liang", "" + dataMap);
		// Any report closes the wait dialog, including a failed one.
		DialogCancelS();
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			// Only reports that contain a "data" entry update the display; other successful
			// callbacks are ignored beyond closing the dialog.
			if (dataMap.get("data") != null) {
				if (IsSend)
					SingletonCommon.getInstance(this).showToast(R.string.Common_SendSuc, false);
				IsSend = false;
		        // Must run before showHostState, which reads only the data_ fields and never the
		        // map itself.
		        getDataFromReceiveDataMap(dataMap);
				showHostState(data_APP_RemoteState);
				System.out.println("遥控状态..." + data_APP_RemoteState);
			}
		}
	}

	private void showHostState(int remoteState) {
        // Product type 0 hides the wired-sensor entry and blanks the climate panel while keeping
        // its space. Type 1 shows both with fresh values. Any other type leaves them as they were.
        if (data_productType==0){
        	wiredLayout.setVisibility(View.GONE);
        	thsLayout.setVisibility(View.INVISIBLE);
        }
        else if (data_productType==1){
        	wiredLayout.setVisibility(View.VISIBLE);
        	thsLayout.setVisibility(View.VISIBLE);
        	temperatureTv.setText(data_TemperatureValue + "°C");
    		humidityTv.setText(data_Humidity + "%");
        }
		if (data_Siren_OnOff)
			sirenImage.setImageResource(R.drawable.siren_on);
		else
			sirenImage.setImageResource(R.drawable.siren_off);
		// A value of 13 (or 27, and so on) means no zone alarm, and the remote mode is displayed.
		// For example, type 13 gives (13+1)%14 = 0 and takes this branch, while type 4 gives 5 and
		// shows mDetector[4].
		if ((data_Zone_Alarm_Type + 1) % 14 == 0) {
			stateTv2.setVisibility(View.GONE);
			// Shifts the reported mode so 0 is SOS, 1 armed, 2 disarmed and 3 stay. This inverts
			// the +0..+3 offsets used when sending.
			int state = (remoteState + 1) % 4;
			if (state == 0) {
				circularLayout.setBackgroundResource(R.drawable.circular_alarm);
				stateTv.setTextColor(getResources().getColor(R.color.white));
				stateTv.setText(R.string.Home_SOSStatus);
			} else {
				stateTv.setTextColor(getResources().getColor(R.color.black));
				circularLayout.setBackgroundResource(R.drawable.circular);
				if (state == 1)
					stateTv.setText(R.string.Home_ArmStatus);
				else if (state == 2)
					stateTv.setText(R.string.Home_DisStatus);
				else if (state == 3)
					stateTv.setText(R.string.Home_StayStatus);
			}
		} else {
			circularLayout.setBackgroundResource(R.drawable.circular_alarm);
			stateTv.setTextColor(getResources().getColor(R.color.white));
			stateTv2.setTextColor(getResources().getColor(R.color.white));
			stateTv2.setVisibility(View.VISIBLE);
			// The index is ((type+1)%14)-1, which ranges 0 to 12 here, so the detector list must
			// hold at least 13 names.
			stateTv.setText(mDetector[((data_Zone_Alarm_Type + 1) % 14 - 1)]);
			stateTv2.setText(getString(R.string.Home_Room_Number) + ":" + data_Zone_Alarm_Num);
		}
	}

	private void getStatusOfDevice() {
		if (!checkNetwork(this)) {
			SingletonCommon.getInstance(DeviceControlActivity.this).showToast(R.string.Common_NetError, false);
			return;
		}

		// The wait dialog is closed either by the next report in didReceiveData or by mRunnable.
		DialogShow();

		if (isDeviceCanBeControlled()) {
			// The reply arrives asynchronously through didReceiveData.
			mDevice.getDeviceStatus(null);
		} else {
			if (mDevice.isLAN()) {
				// When the device is not controllable yet, one recheck is scheduled after 10 s on
				// the LAN or 20 s remotely. If it is still not controllable then, the screen
				// closes.
				mHandler.postDelayed(mRunnable, 10 * 1000);
			} else {
				mHandler.postDelayed(mRunnable, 20 * 1000);
			}
		}
	}

	private boolean isDeviceCanBeControlled() {
		return mDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is attached only while in the foreground and is removed in onPause, so
		// reports arriving in the background never reach this screen.
		mDevice.setListener(gizWifiDeviceListener);
		if (IsRemotePage){
			IsSend = true;
			getStatusOfDevice();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDevice.setListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending recheck so it cannot toast and finish after the activity is gone; the
		// device is also unsubscribed.
		mHandler.removeCallbacks(mRunnable);
		mDevice.setSubscribe(false);
	}

	/**
	 * Docks the dialog to the bottom at full screen width with no padding. Both listeners are
	 * reattached on every show, so they always refer to this activity.
	 */
	private void showArmDialog() {
		if (armDialog == null)
			armDialog = new ArmDialog(this);
		Window dialogWindow = armDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		View decorView = dialogWindow.getDecorView();
		// padding：参数分别为：左，上，右，下的内边距，这里都为0
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(layoutParams);

		armDialog.setYesOnclickListener(new ArmDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				IsSend = true;
				// Sends the arm mode (offset 0) together with the delay chosen in the dialog, in a
				// single write.
				sendArmCommand(data_SystemLanguage * 4 + 0, armDialog.getArmValue());
				armDialog.dismiss();
				System.out.println("选中..." + armDialog.getArmValue());
			}
		});
		armDialog.setNoOnclickListener(new ArmDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				armDialog.dismiss();
			}
		});
		armDialog.show();
	}

	/**
	 * value1 is the encoded remote state and value2 the arm delay. Nothing is written if the phone
	 * is offline or the device is not controllable, and each case gets its own toast.
	 */
	private void sendArmCommand(int value1, int value2) {
		if (!checkNetwork(DeviceControlActivity.this)) {
			SingletonCommon.getInstance(DeviceControlActivity.this).showToast(R.string.Common_NetError, false);
			return;
		}

		if (mDevice.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled) {
			SingletonCommon.getInstance(DeviceControlActivity.this).showToast(R.string.Common_DeviceOffline, false);
			return;
		}
		DialogShow();
		ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
		map.put("ArmDelayTime", value2);
		map.put("APP_RemoteState", value1);
		// Both attributes go in one map so the device receives mode and delay together. The 5 is
		// passed as the sn that the SDK returns with the matching callback.
		mDevice.write(map, 5);

		Log.i("liang", "下发命令：" + map.toString());

	}

	/**
	 * On message 1 it toasts that the device disconnected and closes the screen. It runs on the
	 * thread that created the activity, which is also where mRunnable is posted.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				toastDeviceDisconnectAndExit();
			}
		}
	};

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// A device that became controllable within the delay just closes the wait dialog;
			// otherwise the screen reports no response and exits.
			if (isDeviceCanBeControlled()) {
				DialogCancel();
			} else {
				toastDeviceNoReadyAndExit();
			}
		}
	};

	private void toastDeviceNoReadyAndExit() {
		SingletonCommon.getInstance(this).showToast(R.string.Home_NotRespond, true);
		finish();
	}

	private void toastDeviceDisconnectAndExit() {
		SingletonCommon.getInstance(this).showToast(R.string.Home_Disconnected, true);
		finish();
	}

}
