/* Stand-in for the Gizwits cloud SDK (com.gizwits.gizwifisdk), which no registry serves: its
 * sign-in service, the cloud that binds and commands devices, and the alarm panels behind it, all
 * kept in memory so that every screen can run. Written from the app's calls. */
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import cn.jpush.android.api.JPushInterface;

/**
 * Keeps accounts, tokens, bound devices and onboarding in memory and answers each call by a post
 * to the main thread, where the real SDK asks the Gizwits cloud over the network.
 */
public class GizWifiSDK {

    /**
     * All state lives in this one instance. There is no reset call: a test that wants a fresh
     * cloud sets this field to null (or to a new GizWifiSDK) through reflection.
     */
    private static GizWifiSDK instance;

    private static final String VERSION = "4.0.0-standin";
    static final String PRODUCT_NAME = "Alarm Panel (stand-in)";
    private static final long ONBOARDING_DELAY = 2000;
    private static final Random random = new Random();

    /** 云端的一个账号 */
    private static class Account {
        String name;
        String password;
        String uid;
        List<String> channels = new ArrayList<String>();          // 绑定的推送通道
        List<GizWifiDevice> devices = new ArrayList<GizWifiDevice>(); // 绑定的设备
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GizWifiSDKListener listener;

    private final List<String> feedbacks = new ArrayList<String>();

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>(); // 用户名 -> 账号
    private final Map<String, Account> tokens = new HashMap<String, Account>();           // token -> 账号
    private Account signedIn;
    private final Map<String, GizWifiDevice> devices = new LinkedHashMap<String, GizWifiDevice>(); // did -> 设备
    private Runnable onboarding; // 正在进行的配网

    public static GizWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new GizWifiSDK();
        }
        return instance;
    }

    /** The listener is read when an answer is delivered, not when the call is made. */
    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    /**
     * The context, app ID, secret and product keys are ignored here and the start always succeeds,
     * while the real SDK checks the app ID with the cloud.
     */
    public void startWithAppID(Context context, String appID, String appSecret, List<String> productKeys) {
        answer(l -> l.didNotifyEvent(GizEventType.GizEventSDK, null, GizWifiErrorCode.GIZ_SDK_SUCCESS, "SDK started"));
    }

    public String getVersion() {
        return VERSION;
    }

    // ---------------- 用户 ----------------

    public void registerUser(String name, String pwd, String code, GizUserAccountType type) {
        // The code and account type are ignored here, so no verification code is checked, unlike
        // the real cloud for a phone account.
        if (accounts.containsKey(name)) {
            answer(l -> l.didRegisterUser(GizWifiErrorCode.GIZ_SDK_USERNAME_UNAVAILABLE, null, null));
            return;
        }
        Account account = new Account();
        account.name = name;
        account.password = pwd;
        account.uid = randomText("0123456789abcdef", 32);
        accounts.put(name, account);
        String token = newToken(account);
        answer(l -> l.didRegisterUser(GizWifiErrorCode.GIZ_SDK_SUCCESS, account.uid, token));
    }

    public void userLogin(String name, String pwd) {
        Account account = accounts.get(name);
        if (account == null || !account.password.equals(pwd)) {
            answer(l -> l.didUserLogin(GizWifiErrorCode.GIZ_SDK_USERNAME_PASSWORD_ERROR, "", ""));
            return;
        }
        signedIn = account;
        String token = newToken(account);
        answer(l -> l.didUserLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, account.uid, token));
    }

    /**
     * No text message is sent here; the token is random and nothing later checks it.
     */
    public void requestSendPhoneSMSCode(String appSecret, String phone) {
        String token = randomText("0123456789abcdef", 32);
        answer(l -> l.didRequestSendPhoneSMSCode(GizWifiErrorCode.GIZ_SDK_SUCCESS, token));
    }

    /** 手机号账号直接改成新密码;邮箱账号只回答成功(真实的云端会发一封邮件)。 */
    public void resetPassword(String name, String code, String newPwd, GizUserAccountType type) {
        // The verification code is not checked here, unlike the real cloud's reset.
        Account account = accounts.get(name);
        if (account == null) {
            answer(l -> l.didChangeUserPassword(GizWifiErrorCode.GIZ_SDK_USER_NOT_EXIST));
            return;
        }
        if (type == GizUserAccountType.GizUserPhone) {
            account.password = newPwd;
        }
        answer(l -> l.didChangeUserPassword(GizWifiErrorCode.GIZ_SDK_SUCCESS));
    }

    public void changeUserPassword(String token, String oldPwd, String newPwd) {
        Account account = tokens.get(token);
        if (account == null) {
            answer(l -> l.didChangeUserPassword(GizWifiErrorCode.GIZ_SDK_TOKEN_INVALID));
        } else if (!account.password.equals(oldPwd)) {
            answer(l -> l.didChangeUserPassword(GizWifiErrorCode.GIZ_SDK_USERNAME_PASSWORD_ERROR));
        } else {
            account.password = newPwd;
            answer(l -> l.didChangeUserPassword(GizWifiErrorCode.GIZ_SDK_SUCCESS));
        }
    }

    /** Only recorded; the SDK gives no answer to feedback. */
    public void userFeedback(String contact, String content, boolean sendLog) {
        feedbacks.add(contact + ": " + content);
    }

    public void channelIDBind(String token, String channelID, String alias, GizPushType pushType) {
        Account account = tokens.get(token);
        if (account == null) {
            answer(l -> l.didChannelIDBind(GizWifiErrorCode.GIZ_SDK_TOKEN_INVALID));
            return;
        }
        if (!account.channels.contains(channelID)) {
            account.channels.add(channelID);
        }
        answer(l -> l.didChannelIDBind(GizWifiErrorCode.GIZ_SDK_SUCCESS));
    }

    // ---------------- 设备 ----------------

    /** 配网:约 2 秒后"找到"一台新的在线设备;bind 为 true 时绑定到当前登录的账号。 */
    public void setDeviceOnboardingDeploy(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
            int timeout, List<GizWifiGAgentType> types, boolean bind) {
        // The ssid, key, mode, prefix, timeout and types are ignored here, and the search always
        // succeeds after ONBOARDING_DELAY; the real SDK puts a panel on that Wi-Fi and reports a
        // failure when none answers in time.
        if (onboarding != null) {
            answer(l -> l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING, null));
            return;
        }
        final Account account = bind ? signedIn : null;
        onboarding = new Runnable() {
            public void run() {
                onboarding = null;
                GizWifiDevice device = newDevice(randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 22));
                if (account != null) {
                    account.devices.add(device);
                }
                if (listener != null) {
                    listener.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_SUCCESS, device);
                }
                if (account != null) {
                    answerDiscovered(account);
                }
            }
        };
        handler.postDelayed(onboarding, ONBOARDING_DELAY);
    }

    public void stopDeviceOnboarding() {
        if (onboarding != null) {
            handler.removeCallbacks(onboarding);
            onboarding = null;
            answer(l -> l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_ONBOARDING_STOPPED, null));
        }
    }

    /** The token's account's devices; product keys do not filter. */
    public void getBoundDevices(String uid, String token, List<String> productKeys) {
        Account account = tokens.get(token);
        if (account == null) {
            answer(l -> l.didDiscovered(GizWifiErrorCode.GIZ_SDK_TOKEN_INVALID, new ArrayList<GizWifiDevice>()));
        } else {
            answerDiscovered(account);
        }
    }

    /** The QR text is the panel's did; a panel the cloud does not know yet is created, online. */
    public void bindDeviceByQRCode(String uid, String token, String qrContent, boolean beOwner) {
        if (qrContent == null || qrContent.isEmpty()) {
            answer(l -> l.didBindDevice(GizWifiErrorCode.GIZ_SDK_PARAM_INVALID, null));
            return;
        }
        Account account = tokens.get(token);
        if (account == null) {
            answer(l -> l.didBindDevice(GizWifiErrorCode.GIZ_SDK_TOKEN_INVALID, null));
            return;
        }
        GizWifiDevice device = devices.get(qrContent);
        if (device == null) {
            device = newDevice(qrContent);
        }
        if (!account.devices.contains(device)) {
            account.devices.add(device);
        }
        answer(l -> l.didBindDevice(GizWifiErrorCode.GIZ_SDK_SUCCESS, qrContent));
        answerDiscovered(account);
    }

    public void unbindDevice(String uid, String token, String did) {
        Account account = tokens.get(token);
        if (account == null) {
            answer(l -> l.didUnbindDevice(GizWifiErrorCode.GIZ_SDK_TOKEN_INVALID, did));
        } else if (!account.devices.remove(devices.get(did))) {
            answer(l -> l.didUnbindDevice(GizWifiErrorCode.GIZ_SDK_DEVICE_DID_INVALID, did));
        } else {
            answer(l -> l.didUnbindDevice(GizWifiErrorCode.GIZ_SDK_SUCCESS, did));
            answerDiscovered(account);
        }
    }

    /** didDiscovered with a copy of the account's list as it is now. */
    private void answerDiscovered(Account account) {
        List<GizWifiDevice> list = new ArrayList<GizWifiDevice>(account.devices);
        answer(l -> l.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, list));
    }

    private interface Answer {
        void to(GizWifiSDKListener listener);
    }

    /** Posts an answer to the main thread; it goes to the listener set when it is delivered. */
    private void answer(final Answer answer) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    answer.to(listener);
                }
            }
        });
    }

    // ---------------- 给 GizWifiDevice 用的 ----------------

    /** 新的在线设备:随机 MAC。 */
    private GizWifiDevice newDevice(String did) {
        GizWifiDevice device = new GizWifiDevice(did, randomText("0123456789ABCDEF", 12));
        devices.put(did, device);
        return device;
    }

    GizWifiDevice findDevice(String did) {
        return devices.get(did);
    }

    boolean isBoundToSignedIn(GizWifiDevice device) {
        return signedIn != null && signedIn.devices.contains(device);
    }

    /** 别名改了以后,当前账号的列表再发一次。 */
    void customInfoChanged() {
        if (signedIn != null) {
            answerDiscovered(signedIn);
        }
    }

    /** 报警推送到绑定了这台设备的每个账号的每个推送通道。 */
    void pushAlert(GizWifiDevice device, String alertName) {
        String extras;
        try {
            extras = new JSONObject().put("mac", device.getMacAddress()).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        for (Account account : accounts.values()) {
            if (account.devices.contains(device)) {
                for (String channelID : account.channels) {
                    JPushInterface.deliver(channelID, alertName, extras);
                }
            }
        }
    }

    private String newToken(Account account) {
        String token = randomText("0123456789abcdef", 32);
        tokens.put(token, account);
        return token;
    }

    private static String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
