/*
 * Shows the signed-in account's devices in two sections, bound devices that are online and devices
 * that are offline, and passes user actions to the Gizwits SDK. The account uid and token and the
 * product key list are read once in onCreate and reused by every getBoundDevices call, so initData
 * must run before the first request. Most SDK results come back through the overridden did* hooks
 * and are posted to the shared handler, which rebuilds the lists, opens the control screen or
 * shows toasts. Tapping a bound device only subscribes to it; the control screen opens later, when
 * didSetSubscribe reports success. Pull-to-refresh, the options menu and QR scanning all end in
 * SDK requests whose results return through these same hooks.
 */
package com.pelnelio.alarm_2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnelio.alarm_2.Adapter.DeviceListAdapter;
import com.pelnelio.alarm_2.Base.GosDeviceModuleBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.Global;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.View.MyEditDialog;
import com.pelnelio.alarm_2.View.SlideListView;
import com.pelnelio.alarm_2.View.VerifyDialog;
import com.pelnelio.alarm_2.View.VerticalSwipeRefreshLayout;
import com.pelnelio.alarm_2.activity.config.GosChooseDeviceWorkWiFiActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.zm.app.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint warning is suppressed for the anonymous Handler assigned to the handler field below.
 */
@SuppressLint({ "HandlerLeak" })
public class DeviceListActivity extends  GosDeviceModuleBaseActivity implements android.view.View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	private static final String TAG = "DeviceListActivity";


	Intent intent;
	private DeviceListAdapter myAdapter;
	
	private RelativeLayout listImage;
	private ImageView imgNoDevice;
	private Button btnNoDevice;
	
	private ScrollView llNoDevice;
	
	private ScrollView svListGroup;
	//"已绑定的设备"控件区域
	private View icBoundDevices;
	private SlideListView slvBoundDevices;
	private LinearLayout llNoBoundDevices;
	private TextView tvBoundDevicesListTitle;
	//"不在线设备"控件区域
	private View icOfflineDevices;
	private SlideListView slvOfflineDevices;
	private LinearLayout llNoOfflineDevices;
	private TextView tvOfflineDevicesListTitle;
	//未配置设备控件区域
	private SlideListView slvFoundDevices;
	private LinearLayout llNoFoundDevices;

	// These codes are compared against msg.what in handler. RENAME and UNBOUND are never posted in
	// this class; the handler reference given to each DeviceListAdapter and returned by
	// getMyHandler is what lets other code post them.
	protected static final int RENAME = 199;
	protected static final int UNBOUND = 99;
	protected static final int UPDATALIST = 1;
	protected static final int TOCONTROL = 2;
	protected static final int TOAST = 3;
	protected static final int GETLIST = 0;
	protected static final int BindDevice = 4;
	private static final int PULL_TO_REFRESH =888;

	protected static final int SHOWDIALOG = 999;
	// Holds the latest result of didDiscovered, replaced in full on each callback, and is the only
	// input to UpdateUI. onDestroy sets it to null, so nothing may read it after that.
	private List<GizWifiDevice> deviceslist = new ArrayList<GizWifiDevice>();
	
	public static List<String> boundMessage;
	// Built on the first showOptionsMenu call and reused afterwards, so its click listeners are
	// attached only once.
	private Dialog optionsDialog = null;
	private Dialog renameDialog = null;

	private String uid;
	private String token;
	private VerticalSwipeRefreshLayout mSwipeLayout;
	private VerticalSwipeRefreshLayout mSwipeLayout1;
	// UpdateUI rebuilds both lists. The bound list's item-click handler indexes boundDevicesList
	// by position, so it must stay the same list the adapter on slvBoundDevices was built from.
	List<GizWifiDevice> boundDevicesList;
	List<GizWifiDevice> offlineDevicesList;
	private List<String> ProductKeyList;
	
	private int REQUEST_CODE = 20160419;
	// Set to true when a bound device is tapped, and didSetSubscribe reads it to choose between
	// TOCONTROL and BindDevice. This class never sets it back to false.
	private boolean IsBind = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		initData();
		initView();
		initEvent();
		GizWifiSDK.sharedInstance().getBoundDevices(uid, token, ProductKeyList);
	}

	// Either stored value can be null if nothing was saved, and it is passed to the SDK calls
	// unchanged. ProductKeyList holds only Global.ProductKey.
	private void initData() {
		uid = SingletonCommon.getInstance(DeviceListActivity.this).getAppStringData("Uid",null);
		token = SingletonCommon.getInstance(DeviceListActivity.this).getAppStringData("Token",null);
		ProductKeyList = new ArrayList<String>();
		ProductKeyList.add(Global.ProductKey);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		listImage = (RelativeLayout) findViewById(R.id.list_image);
		
		//无设备界面控件初始化
		svListGroup = (ScrollView) findViewById(R.id.svListGroup);
		llNoDevice = (ScrollView) findViewById(R.id.llNoDevice);
		imgNoDevice = (ImageView) findViewById(R.id.imgNoDevice);
		btnNoDevice = (Button) findViewById(R.id.btnNoDevice);
		//"已绑定设备"控件初始化
		icBoundDevices = findViewById(R.id.icBoundDevices);
		icOfflineDevices = findViewById(R.id.icOfflineDevices);

		// Both sections include the same layout, so every lookup is scoped to its own include
		// root. Without that, both sections would get the first SlideListView, placeholder and
		// title.
		slvBoundDevices=(SlideListView) icBoundDevices.findViewById(R.id.slideListView1);
		slvOfflineDevices=(SlideListView) icOfflineDevices.findViewById(R.id.slideListView1);
		llNoBoundDevices = (LinearLayout) icBoundDevices.findViewById(R.id.llHaveNotDevice);
		llNoOfflineDevices = (LinearLayout) icOfflineDevices.findViewById(R.id.llHaveNotDevice);

		
		tvBoundDevicesListTitle = (TextView) icBoundDevices.findViewById(R.id.tvListViewTitle);
		tvOfflineDevicesListTitle = (TextView) icOfflineDevices.findViewById(R.id.tvListViewTitle);
		tvBoundDevicesListTitle.setText(R.string.Device_BindedTitle);
		tvOfflineDevicesListTitle.setText(R.string.Device_OfflieTitle);
		
		//加载动画
		mSwipeLayout = (VerticalSwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		//无设备界面加载动画
		mSwipeLayout1 = (VerticalSwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly1);
		mSwipeLayout1.setOnRefreshListener(this);
		mSwipeLayout1.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	
	}

	/**
	 * 设置事件处理
	 */
	private void initEvent() {
		listImage.setOnClickListener(this);
		imgNoDevice.setOnClickListener(this);
		btnNoDevice.setOnClickListener(this);
		


		
		slvBoundDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// 保证获取最新的设备状态
				slvBoundDevices.setEnabled(false);
				slvBoundDevices.postDelayed(new Runnable() {
					@Override
					public void run() {
						slvBoundDevices.setEnabled(true);
					}
				}, 3000);
				// The position indexes boundDevicesList. Subscribing here does not open anything
				// yet: didSetSubscribe sees IsBind as true and sends TOCONTROL with this device.
				GizWifiDevice device = boundDevicesList.get(position);
				device.setListener(getGizWifiDeviceListener());
				IsBind=true;
				device.setSubscribe(true);
			}
		});
		slvBoundDevices.initSlideMode(SlideListView.MOD_RIGHT);
		slvOfflineDevices.initSlideMode(SlideListView.MOD_RIGHT);
		
	}
	/**
	 * 按键监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.list_image://显示左菜单
				showOptionsMenu();
				break;
			case R.id.btnNoDevice:
				intent =new Intent(DeviceListActivity.this, ConfigDevice.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * 更新界面
	 */
	private void UpdateUI() {
		// An empty list shows the no-device screen and returns before the sublists are rebuilt, so
		// boundDevicesList keeps its previous contents.
		if(deviceslist.isEmpty() ){
			svListGroup.setVisibility(View.GONE);
			llNoDevice.setVisibility(View.VISIBLE);
			mSwipeLayout1.setVisibility(View.VISIBLE);
			return;
		}
		llNoDevice.setVisibility(View.GONE);
		mSwipeLayout1.setVisibility(View.GONE);
		svListGroup.setVisibility(View.VISIBLE);
		
		boundDevicesList=new ArrayList<GizWifiDevice>();
		offlineDevicesList=new ArrayList<GizWifiDevice>();
		// Devices are split by net status. For example, one device online and bound, one online
		// and unbound, and one offline give one bound entry and one offline entry; the unbound
		// online device is dropped. Every device whose status is neither online nor controlled
		// goes to the offline list, whether or not it is bound.
		for(GizWifiDevice device:deviceslist){
			Log.e("tag",device.getMacAddress());
			if(GizWifiDeviceNetStatus.GizDeviceOnline == device.getNetStatus()
					|| GizWifiDeviceNetStatus.GizDeviceControlled == device.getNetStatus()){
				if(!device.isBind()) continue;
				boundDevicesList.add(device);
			}else{
				offlineDevicesList.add(device);
			}			
		}
		if(boundDevicesList.isEmpty()){
			slvBoundDevices.setVisibility(View.GONE);
			llNoBoundDevices.setVisibility(View.VISIBLE);
		}else{
			 // Both sections share the field myAdapter, so after this method it refers to the
			 // offline adapter whenever the offline list is not empty.
			 myAdapter = new DeviceListAdapter(this, boundDevicesList);
			 myAdapter.setHandler(handler);
			 slvBoundDevices.setAdapter(myAdapter);
			 llNoBoundDevices.setVisibility(View.GONE);
			 slvBoundDevices.setVisibility(View.VISIBLE);
		}
		
		if(offlineDevicesList.isEmpty()){
			slvOfflineDevices.setVisibility(View.GONE);
			llNoOfflineDevices.setVisibility(View.VISIBLE);
		}else{
			myAdapter = new DeviceListAdapter(this,offlineDevicesList);
			myAdapter.setHandler(handler);
			slvOfflineDevices.setAdapter(myAdapter);
			llNoOfflineDevices.setVisibility(View.GONE);
			slvOfflineDevices.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * SDK返回设备列表时的回调
	 * 
	 * @param result
	 *            错误码，具体请参考{@link GizWifiErrorCode}
	 * @param deviceList
	 *            当前账号绑定过且可控的设备列表
	 */
	@Override
	protected void didDiscovered(GizWifiErrorCode result,
			List<GizWifiDevice> deviceList) {
		// The result code is not checked, so an error callback also replaces the list with
		// whatever deviceList holds. The rebuild is posted as UPDATALIST, so UpdateUI runs on the
		// handler's thread.
		deviceslist.clear();
		for(GizWifiDevice device:deviceList){
			deviceslist.add(device);
		}
		Log.i(TAG,"didDiscovered: "+deviceslist.size());
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout1.setRefreshing(false);
			handler.sendEmptyMessage(UPDATALIST);
	}

	/**
	 * 解绑绑定的回调
	 */
	@Override
	protected void didUnbindDevice(GizWifiErrorCode result, String did) {
		// Closes the progress dialog that DialogShow opened before the unbind request.
		DialogCancelS();
		if(GizWifiErrorCode.GIZ_SDK_SUCCESS != result){
			SingletonCommon.getInstance(this).showStrToast(toastError(result), false);
		}else{
			SingletonCommon.getInstance(this).showToast(R.string.Device_UnBindSuc, false);
		}
	}

	/**
	 * 设置订阅的回调
	 */
	@Override
	protected void didSetSubscribe(GizWifiErrorCode result,
			GizWifiDevice device, boolean isSubscribed) {
		DialogCancelS();
		// If subscribing fails for an unbound device, neither branch below runs, so msg.what stays
		// at its default of 0, which is GETLIST. Sending that message makes the handler request
		// the bound-device list again.
		Message msg = new Message();
		if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result ) {//订阅/取消订阅操作成功
			msg.obj = device;
			if(IsBind){
				msg.what=TOCONTROL;
			}else{
				msg.what =BindDevice;
			}
		}else if(device.isBind()){
			msg.what=TOAST;
			msg.obj=toastError(result);
		}
		handler.sendMessage(msg);
	}

	/**
	 * 绑定设备的回调
	 */
	@Override
	protected void didBindDevice(GizWifiErrorCode result, String did) {
		DialogCancelS();
		if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) { 
			SingletonCommon.getInstance(this).showStrToast(toastError(result), false);
		} else {
			SingletonCommon.getInstance(this).showToast(R.string.Device_BindSuc2, false);
		}
	}

	/**
	 * 修改设备别名的回调
	 */
	@Override
	protected void didSetCustomInfo(GizWifiErrorCode result,GizWifiDevice device) {
		DialogCancelS();
		if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			SingletonCommon.getInstance(this).showStrToast(toastError(result), false);
		} else {
			SingletonCommon.getInstance(this).showToast(R.string.UpdatePwd_UpdateSuc, false);
		}
	}

	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {
		
		private TextView dialog_name;
		private AlertDialog myDialog;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETLIST:
				GizWifiSDK.sharedInstance().getBoundDevices(uid, token,  ProductKeyList);
				break;
			case UPDATALIST:
				UpdateUI();
				break;
			// The device is passed as a Parcelable extra under the key "GizWifiDevice", so the
			// receiving screen must read it back under the same key.
			case TOCONTROL:
				intent = new Intent(DeviceListActivity.this,DeviceControlActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("GizWifiDevice", (GizWifiDevice) msg.obj);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case TOAST://失败信息显示
				SingletonCommon.getInstance(DeviceListActivity.this).showStrToast(msg.obj.toString(), false);
				break;
			case BindDevice://绑定成功
				 SingletonCommon.getInstance(DeviceListActivity.this).showToast(R.string.Device_BindSuc, false);
				break;
			case UNBOUND:
				// msg.obj's toString gives the device id sent to unbindDevice. The request is sent
				// only when the dialog reports isVerify as true, and didUnbindDevice closes the
				// progress dialog opened here.
				final String did = msg.obj.toString();
				String tips = getString(R.string.Solution_to_confirm);
				final VerifyDialog verifyDialog = new VerifyDialog(DeviceListActivity.this,tips);
				verifyDialog.setOnBtnClickListener(new VerifyDialog.OnBtnClickListener() {

					@Override
					public void onYesClick(boolean isVerify) {
						if (isVerify) {
							DialogShow();
							GizWifiSDK.sharedInstance().unbindDevice(uid,token,did);
							verifyDialog.cancel();
						} else {
							Toast.makeText(DeviceListActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
							return;
						}

					}

					@Override
					public void onNoClick() {
						verifyDialog.cancel();
					}
				});
				break;
			case RENAME:
				showRename((GizWifiDevice)msg.obj);
				break;
			// Queues GETLIST behind this message and stops both spinners right away, without
			// waiting for didDiscovered.
			case PULL_TO_REFRESH://下拉刷新
					this.sendEmptyMessage(GETLIST);
					mSwipeLayout.setRefreshing(false);
					mSwipeLayout1.setRefreshing(false);
				break;
			default:
				break;
			}
		};
	};
	
	
	// Exposes handler so that other code can post the message codes above.
	public Handler getMyHandler(){
		return handler;
	}
	
	/**
	 * 设置弹出选项菜单
	 */
	private void showOptionsMenu() {
		// Later calls skip the construction and show the same dialog, with the listeners attached
		// on the first call.
		if (optionsDialog == null) {
			optionsDialog = new Dialog(this, R.style.dialog);
			optionsDialog.setContentView(R.layout.dialog_options);
			optionsDialog.setCanceledOnTouchOutside(true);

			WindowManager.LayoutParams wl = optionsDialog.getWindow().getAttributes();
			// 获得手机屏幕的分辨率
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(
					metrics);
			// 设置宽度
			wl.width = metrics.widthPixels;
			optionsDialog.getWindow().setGravity(Gravity.BOTTOM);
			
			TextView addDeviceView = (TextView) optionsDialog.getWindow().findViewById(R.id.add_device);//添加新设备
			TextView scanBindingView = (TextView) optionsDialog.getWindow().findViewById(R.id.scan_binding);//扫描绑定设备
			TextView hotSettingView = (TextView) optionsDialog.getWindow().findViewById(R.id.hot_setting);//热点设置
			TextView cancelView = (TextView) optionsDialog.getWindow().findViewById(R.id.cancel);//取消
			addDeviceView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intent=new Intent(DeviceListActivity.this,ConfigDevice.class);
					startActivity(intent);
					optionsDialog.dismiss();
				}
			});
			scanBindingView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					optionsDialog.dismiss();
					ShowSysScanView();
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					optionsDialog.dismiss();
				}
			});
			hotSettingView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					optionsDialog.dismiss();
					intent = new Intent(DeviceListActivity.this, GosChooseDeviceWorkWiFiActivity.class);
					startActivity(intent);
				}
			});
		}
		optionsDialog.show();
	}
	

	/**
	 * 重命名
	 * @param device
	 */
	private void showRename(final GizWifiDevice device) {
		// Attaches the device listener so that didSetCustomInfo reaches this activity. Empty input
		// shows a toast and leaves the dialog open. Otherwise the text is sent as the second
		// argument of setCustomInfo, and a progress dialog waits for the callback.
		device.setListener(getGizWifiDeviceListener());
		 final MyEditDialog selfDialog = new MyEditDialog(DeviceListActivity.this);   
         selfDialog.setTitle(R.string.Device_RestName);   
         selfDialog.setYesOnclickListener(new MyEditDialog.onYesOnclickListener() {   
              @Override
              public void onYesClick() {     
           	  if(selfDialog.getEditStr().isEmpty()){
        			SingletonCommon.getInstance(DeviceListActivity.this).showToast(R.string.Common_AllNotEmpty, false);
        			return;
        		}
                 selfDialog.dismiss();
                 device.setCustomInfo(null,selfDialog.getEditStr());
                 DialogShow();
              }   
         });   
         selfDialog.setNoOnclickListener(new MyEditDialog.onNoOnclickListener() {   
              @Override
              public void onNoClick() {   
              	selfDialog.dismiss();
              }
         });   
         selfDialog.show();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// With no network, both spinners stop at once and no request is sent. Otherwise GETLIST
		// requests the list again, and didDiscovered stops the spinners.
		if(!checkNetwork(DeviceListActivity.this)){
			SingletonCommon.getInstance(DeviceListActivity.this).showToast(R.string.Common_NetError, false);
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout1.setRefreshing(false);
			return;
		}
		handler.sendEmptyMessage(GETLIST);
	}

	
	// The scan result returns to onActivityResult, matched by REQUEST_CODE.
	private void ShowSysScanView() {
		try {
			Intent openCameraIntent = new Intent();
			openCameraIntent.setClass(DeviceListActivity.this, MipcaActivityCapture.class);
			startActivityForResult(openCameraIntent, REQUEST_CODE);
		} catch (ActivityNotFoundException ane) {
			System.out.println("二维码扫描..."+ane.toString());
			return;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Cancelled scans and other request codes are ignored. setIntent replaces this activity's
		// intent with the scan result before Analyze reads it, and any exception thrown there is
		// caught and printed.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			if (requestCode == REQUEST_CODE) {
				setIntent(resultIntent);
				Analyze(getIntent());
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void Analyze(Intent data) {
		if (data != null) {
			// getExtras can be null even when data is not; the resulting exception is caught in
			// onActivityResult. The scanned text is passed to bindDeviceByQRCode unchanged.
			String Result = data.getExtras().getString("scan.result@mail.example");
			System.out.println("扫描..."+Result);
			GizWifiSDK.sharedInstance().bindDeviceByQRCode(uid, token, Result, false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both steps run in onDestroy on the main thread. Removing pending messages stops a queued
		// UPDATALIST from reaching UpdateUI after deviceslist is null.
		deviceslist.clear();
		deviceslist=null;
		handler.removeCallbacksAndMessages(null);
	}
}
