/*
 * Decides whether an update is offered and starts its download. updateApp asks the listener for
 * the server version, compares it with the installed versionCode and calls exactly one listener
 * method. The caller then starts the download with getDownloadNewApk on Wi-Fi, or with
 * DownloadNewApk after the user accepts mobile data. setUpdateAppListener must be called before
 * updateApp.
 */
package com.pelnelio.alarm_2.Utils.UpdateDownload;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.pelnelio.alarm_2.R;

/**
 * 检查新版本并用DownloadManager下载新的APK。下载完成后由UpdateDownloadReceiver打开安装界面。
 */
public class UpdateAppUitl {

	private static final String APK_NAME = "update.apk";

	private Context context;
	private String apkUrl;
	private UpdateAppListener updateAppListener;

	public UpdateAppUitl(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	public void setUpdateAppListener(UpdateAppListener updateAppListener) {
		this.updateAppListener = updateAppListener;
	}

	/**
	 * 比较服务器版本号和已安装的版本号：有新版本时WiFi下提示下载，非WiFi下提示流量；否则提示已是最新版本。
	 */
	public void updateApp() {
		int newVersionCode = updateAppListener.onNewVersionCode();
		// Only a strictly greater number counts: server 12 against installed 11 is new, while 11
		// against 11 is not.
		if (newVersionCode > getVersionCode()) {
			if (isWifi()) {
				updateAppListener.onHaveNewVersion();
			} else {
				updateAppListener.onNotWifi();
			}
		} else {
			updateAppListener.onNoNewVersion();
		}
	}

	/** WiFi下下载新版本，只允许WiFi网络 */
	public void getDownloadNewApk() {
		download(true);
	}

	/** 用户同意使用流量后下载新版本，允许任何网络 */
	public void DownloadNewApk() {
		download(false);
	}

	private void download(boolean wifiOnly) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
		// Without this restriction DownloadManager may use any network.
		if (wifiOnly) {
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		}
		request.setTitle(context.getString(R.string.app_name));
		request.setMimeType("application/vnd.android.package-archive");
		// The file always has the same name, update.apk, in the app's own external Downloads
		// folder.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// enqueue only queues the request; the download runs in the system service after this
		// returns.
		downloadManager.enqueue(request);
	}

	@SuppressWarnings("deprecation")
	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returning 0 when the package is not found makes any positive server version count as
			// newer.
			return 0;
		}
	}

	private boolean isWifi() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only the type of the active network is checked. No network gives false, which sends
		// updateApp to onNotWifi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public interface UpdateAppListener {
		/** 服务器上的最新版本号 */
		int onNewVersionCode();

		/** 有新版本，当前为WiFi */
		void onHaveNewVersion();

		/** 已是最新版本 */
		void onNoNewVersion();

		/** 有新版本，当前不是WiFi */
		void onNotWifi();
	}
}
