/*
 * Shows the about screen: app name, app version from the package manager, Gizwits SDK version and
 * a download QR image. It also has links that open the bundled user agreement or privacy policy in
 * PrivatePolicyActivity, picking the Chinese or English asset by locale. The update check runs in
 * stages: a click starts getNewVersionCode on a worker thread, which fetches an XML version file
 * from the update server. parseXML pulls out the number, the result is posted to handler on the
 * main thread, and handler calls checkUpdate so UpdateAppUitl can act and show a dialog. A
 * download-complete receiver is registered in onCreate and stays registered until onDestroy
 * removes it.
 */
package com.pelnelio.alarm_2.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.Utils.UpdateDownload.UpdateAppUitl;
import com.pelnelio.alarm_2.Utils.UpdateDownload.UpdateDownloadReceiver;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * 关于
 */
public class AboutUsActivity extends BaseActivity {
    private final static String TAG = "AboutUsActivity";
    private TextView mian_about_us_version_tv;
    private Button check_update;
    /**
     * Replaced on every update check; the dialog buttons read this field only when pressed, so
     * they act on whichever instance the latest check created.
     */
    private UpdateAppUitl updateAppUitl;
    /**
     * Held so onDestroy can unregister the same receiver object that onCreate registered.
     */
    private UpdateDownloadReceiver receiver;
    private TextView privatePolicyTv, userAgreementTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);
        TextView tv_app_name = (TextView) findViewById(R.id.appNameView);
        mian_about_us_version_tv = (TextView) findViewById(R.id.mian_about_us_version_tv);
        check_update = (Button) findViewById(R.id.check_update);
        privatePolicyTv = (TextView) findViewById(R.id.privatePolicyTv);
        userAgreementTv = (TextView) findViewById(R.id.userAgreementTv);

        TextView copynight = (TextView) findViewById(R.id.SDKVersion);
        TextView qrCode = (TextView) findViewById(R.id.qrCodeView);

        // Shows the version string reported by the shared GizWifiSDK instance, after a fixed
        // label.
        copynight.setText("GizWifiSDK:" + GizWifiSDK.sharedInstance().getVersion());

        ImageView logo = (ImageView) findViewById(R.id.iconView);
        tv_app_name.setText(String.format(getString(R.string.AboutUs_VersionName), "Smart Life"));

        logo.setBackgroundResource(R.drawable.icon_laobaguo);
        Drawable attentionDrawable = getResources().getDrawable(R.drawable.download_laobaguo);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first; the image then sits above the QR text.
        attentionDrawable.setBounds(0, 0, attentionDrawable.getMinimumWidth(), attentionDrawable.getMinimumHeight());
        qrCode.setCompoundDrawables(null, attentionDrawable, null, null);
        check_update.setVisibility(View.VISIBLE);
        qrCode.setVisibility(View.VISIBLE);

        String versionName;
        try {
            // If the package cannot be found, the screen shows the literal text null as the
            // version instead of failing.
            versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "null";
            e.printStackTrace();
        }
        mian_about_us_version_tv.setText(String.format(getString(R.string.software_version), versionName));
        check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only starts the network request; any dialog appears later, after
                // handler receives the parsed version.
                getNewVersionCode();
            }
        });
        userAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, PrivatePolicyActivity.class);
                // isZh picks the Chinese asset for a zh language and the English one for every
                // other locale; PrivatePolicyActivity receives it under the path extra.
                String path = isZh() ? "file:////android_asset/user_agreement_chinese.html"
                        : "file:////android_asset/user_agreement_english.html";
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });
        privatePolicyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, PrivatePolicyActivity.class);
                String path = isZh() ? "file:////android_asset/private_policy_chinese.html"
                        : "file:////android_asset/private_policy_english.html";
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });

        receiver = new UpdateDownloadReceiver();
        // Listens for DownloadManager completion broadcasts for as long as the screen exists;
        // paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * 检查是否有新版本，有，则更新
     */
    private void checkUpdate(final int newVersionCode) {
        // The APK download URL is the configured server plus a fixed path, so changing
        // UpdateServer moves both the version check and the download.
        updateAppUitl = new UpdateAppUitl(this, updateServer() + "/app/experience/download.jsp?fileName=SmartLife.apk");
        updateAppUitl.setUpdateAppListener(new UpdateAppUitl.UpdateAppListener() {
            @Override
            public int onNewVersionCode() {
                return newVersionCode;
            }

            @Override
            public void onHaveNewVersion() {
                new AlertDialog.Builder(AboutUsActivity.this).setTitle(R.string.update_to_remind).setMessage(R.string.discover_new_version).setCancelable(false).setPositiveButton(R.string.Common_OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button is the only path that starts the download here;
                        // cancel just closes the dialog.
                        updateAppUitl.getDownloadNewApk();
                        dialog.cancel();
                    }
                }).setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }

            @Override
            public void onNoNewVersion() {
                // Both buttons only close this dialog; nothing is downloaded.
                new AlertDialog.Builder(AboutUsActivity.this).setTitle(R.string.update_to_remind).setMessage(R.string.is_latest_version).setCancelable(false).setPositiveButton(R.string.Common_OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                }).setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }

            @Override
            public void onNotWifi() {
                new AlertDialog.Builder(AboutUsActivity.this).setTitle(R.string.update_to_remind).setMessage(R.string.current_for_non_wifi_status).setCancelable(false).setPositiveButton(R.string.Common_OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming on a non-Wi-Fi connection calls DownloadNewApk, a different
                        // method from the one used in onHaveNewVersion.
                        updateAppUitl.DownloadNewApk();
                        dialog.cancel();
                    }
                }).setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
        // Starts the check once the listener is attached, so its callbacks have somewhere to go.
        updateAppUitl.updateApp();
    }

    /**
     * 更新服务器地址：设置 "UpdateServer"，默认为原来的服务器
     */
    private String updateServer() {
        // Reads the stored UpdateServer value through SingletonCommon and falls back to the
        // built-in server when none is stored; callers append paths starting with a slash directly
        // to it.
        return SingletonCommon.getInstance(this).getAppStringData("UpdateServer", "http://203.0.113.10:8800");
    }

    /**
     * 请求最新版本号
     */
    private void getNewVersionCode() {
        // The HTTP request runs on a new thread because Android does not allow network access on
        // the main thread; the result crosses back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(updateServer() + "/app/experience/download.jsp?fileName=SmartLifeVersionCode.xml");
                    conn = (HttpURLConnection) url.openConnection();
                    // Connecting gives up after 5000 ms, and the resulting exception is logged by
                    // the catch below.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    int code = conn.getResponseCode();
                    // Any status other than 200 is only logged, so the user sees no dialog in that
                    // case.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        // parseXML returns -1 when the body has no readable version; that value is
                        // still posted and filtered out in handler.
                        int versionCode = parseXML(is);
                        is.close();
                        Message message = new Message();
                        message.arg1 = versionCode;
                        // Delivers to the main thread, where dialogs may be shown.
                        handler.sendMessage(message);
                    } else {
                        Log.i(TAG, "网络异常");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "run: 请求新最新版本异常", e);
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        // Disconnect runs on success, on a bad status and on exceptions alike.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may build dialogs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int versionCode = msg.arg1;
            // -1: the version answer could not be read, so there is nothing to compare
            if (versionCode != -1) {
                checkUpdate(versionCode);
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Walks the pull-parser events and keeps the integer text of the last VersionCode element; for
     * a body like <VersionCode>42</VersionCode> it returns 42. A missing element gives -1, and a
     * parse error or non-integer text such as 4.2 is caught and also gives -1.
     */
    private int parseXML(InputStream is) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            int versionCode = -1;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("VersionCode".equals(parser.getName())) {
                            String text = parser.nextText();
                            versionCode = Integer.parseInt(text);
                        }

                        break;
                }
                type = parser.next();
            }
            return versionCode;
        } catch (Exception e) {
            Log.i(TAG, "XML解析异常");
        }

        return -1;
    }

    public boolean isZh() {
        // Reads the language of the current configuration locale; getLanguage gives zh for both
        // zh_CN and zh_TW, so both count as Chinese.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

}
