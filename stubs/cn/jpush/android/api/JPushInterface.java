/* Stand-in for the JPush push service client (cn.jpush.android.api), which no registry serves: it
 * gives this phone a registration id and turns pushed messages into the app-local broadcast the
 * real client sends. deliver() plays the push server, for the SDK stand-in and for runs. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";   // 报警文字
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";       // JSON: {"mac": 设备MAC}

    private static Context context;
    private static String registrationID;

    public static void init(Context context) {
        JPushInterface.context = context.getApplicationContext();
        // The id is made locally from a random UUID and kept for the process, unlike JPush, whose
        // id comes from its servers after registration.
        if (registrationID == null) {
            registrationID = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationID;
    }

    /** A message pushed to registrationID; only this phone's id reaches the app. */
    public static void deliver(String registrationID, String message, String extrasJson) {
        if (context == null || !registrationID.equals(JPushInterface.registrationID)) {
            return;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }
}
