/*
 * When a DownloadManager download finishes, this looks up the file it produced and opens the
 * package installer on it. If the download left no file, nothing is opened.
 */
package com.pelnelio.alarm_2.Utils.UpdateDownload;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 下载完成广播：打开下载好的APK的安装界面。
 */
public class UpdateDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// A failed download has no file, so the Uri is null and nothing is opened.
		Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
		if (uri != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			// The installer runs in another app, so it needs read access to the Uri. It also needs
			// a new task, because a receiver's Context is not an Activity.
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		}
	}
}
