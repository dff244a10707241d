/*
 * Gives every screen a waiting dialog created in onCreate, checks of the active network, error
 * text for SDK results and hiding of the soft keyboard. Subclasses must call super.onCreate before
 * DialogShow, DialogCancel or DialogCancelS, since progressDialog is only set there.
 */
package com.pelnelio.alarm_2.Base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.View.ProgressDialog;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * Base for the app's screens: network checks, the shared waiting dialog, the text of SDK errors
 * and hiding the soft keyboard.
 */
public class BaseActivity extends Activity {

	/**
	 * 等待框，在onCreate中创建。DialogShow显示，DialogCancel/DialogCancelS关闭。
	 */
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
	}

	/** 判断当前手机是否有连接上的网络 */
	public boolean checkNetwork(Context context) {
		// With no active network the info is null and the result is false.
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/** 判断当前连接的网络是否为WiFi */
	public boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only the type of the active network is checked, not whether it is connected; no network
		// gives false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/** 显示等待框 */
	public void DialogShow() {
		progressDialog.show();
	}

	/** 关闭等待框 (dismiss) */
	public void DialogCancel() {
		// Dismissing only when the dialog is showing lets callers close it twice, or close it
		// without having shown it.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 取消等待框 (cancel) */
	public void DialogCancelS() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * SDK调用失败时提示的文字，带上错误码的名称。
	 */
	public String toastError(GizWifiErrorCode errorCode) {
		// The format string toast_error_format gets the enum constant's name as its one argument.
		return String.format(getString(R.string.toast_error_format), errorCode.name());
	}

	/** 隐藏软键盘 */
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token belongs to the whole window, so the keyboard hides whichever view
		// has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
