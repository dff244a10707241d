/* Stand-in for the Gizwits cloud SDK (com.gizwits.gizwifisdk), which no registry serves: one alarm
 * panel as the cloud sees it, with its data points kept in memory. panelReport and panelSetOnline
 * play the panel's own side, for runs and tests. Written from the app's calls. */
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one panel's data points in memory and answers every call by a post to the main thread,
 * where the real SDK exchanges them with the device over the network.
 */
public class GizWifiDevice implements Parcelable {

    private static final String[] INT_POINTS = { "Power_Status", "TemperatureValue", "Humidity", "Wired_Alarm",
            "Remote_Num", "SystemLanguage", "AlarmDelayTime", "ArmDelayTime", "ZoneTypeSet", "ZoneWorkMode",
            "ZoneNumSet", "ZoneAlarmType", "ZoneAlarmNum", "Remote_LEARN", "Detector_LEARN", "APP_RemoteState",
            "Remote_Del", "Detector_Del", "Siren_LEARN", "VoltageOutputMode", "VoltageOutputCtrl", "productType" };
    private static final String[] BOOLEAN_POINTS = { "Siren_OnOff", "Vol_Prompt_Alarm", "Vol_Prompt_ARM",
            "Vol_Prompt_SMS" };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GizWifiDeviceListener listener;

    private final String did;
    private final String macAddress;
    private String alias = "";
    private GizWifiDeviceNetStatus netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
    private final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<String, Object>();

    /** Only GizWifiSDK makes devices; a new panel is online and disarmed, with no zone in alarm and its other data points at zero. */
    GizWifiDevice(String did, String macAddress) {
        this.did = did;
        this.macAddress = macAddress;
        for (String name : INT_POINTS) {
            data.put(name, 0);
        }
        for (String name : BOOLEAN_POINTS) {
            data.put(name, false);
        }
        data.put("ZoneAlarmType", 13);   // 13: no zone is in alarm
        data.put("APP_RemoteState", 1);  // disarmed
        data.put("DetectorList", new byte[12]);
        data.put("Wireless_Device_List", new byte[16]);
        data.put("AddPhoneNumber1", new byte[16]);
        data.put("AddPhoneNumber2", new byte[16]);
        data.put("AddPhoneNumber3", new byte[16]);
        data.put("AddphoneNumber4", new byte[16]);
        data.put("AddPhoneNumber5", new byte[16]);
        data.put("Wireless_Device_Modify", new byte[8]);
        data.put("Wireless_Device_Ctrl", new byte[2]);
    }

    public String getDid() {
        return did;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Every device gives the same fixed name here, while the real SDK gives the name of the
     * device's product.
     */
    public String getProductName() {
        return GizWifiSDK.PRODUCT_NAME;
    }

    public String getAlias() {
        return alias;
    }

    /** 是否绑定在当前登录的账号上 */
    public boolean isBind() {
        return GizWifiSDK.sharedInstance().isBoundToSignedIn(this);
    }

    /**
     * Always false here, so no panel counts as being on the local network; the real SDK gives true
     * for a device it found on the LAN.
     */
    public boolean isLAN() {
        return false;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        return netStatus;
    }

    /** The listener is read when an answer is delivered, not when the call is made. */
    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    /** 订阅后在线的设备变为可控;离线的设备仍然离线。取消订阅后可控的设备只是在线。 */
    public void setSubscribe(boolean subscribe) {
        boolean statusChanged = false;
        if (subscribe && netStatus != GizWifiDeviceNetStatus.GizDeviceOffline) {
            netStatus = GizWifiDeviceNetStatus.GizDeviceControlled;
            statusChanged = true;
        } else if (!subscribe && netStatus == GizWifiDeviceNetStatus.GizDeviceControlled) {
            netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
            statusChanged = true;
        }
        answer(l -> l.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, subscribe));
        if (statusChanged) {
            answerNetStatus();
        }
    }

    /**
     * The attrs list is ignored here and every data point is sent back, while in the real SDK a
     * list asks for only the named points.
     */
    public void getDeviceStatus(List<String> attrs) {
        answerData(0);
    }

    /** 可控时先存下新值,再把全部数据点发回来。 */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        if (netStatus == GizWifiDeviceNetStatus.GizDeviceControlled) {
            this.data.putAll(data);
        }
        answerData(sn);
    }

    /**
     * The remark is dropped here, while the real SDK stores it along with the alias.
     */
    public void setCustomInfo(String remark, String alias) {
        if (alias != null) {
            this.alias = alias;
        }
        answer(l -> l.didSetCustomInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, this));
        GizWifiSDK.sharedInstance().customInfoChanged();
    }

    /** Panel side: the panel reports data points (and alerts); an alert that is true is also pushed. */
    public void panelReport(ConcurrentHashMap<String, Object> dataPoints, ConcurrentHashMap<String, Object> alerts) {
        data.putAll(dataPoints);
        ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<String, Object>();
        dataMap.put("data", copyOfData());
        if (alerts != null) {
            dataMap.put("alerts", alerts);
            for (Map.Entry<String, Object> alert : alerts.entrySet()) {
                if (Boolean.TRUE.equals(alert.getValue())) {
                    GizWifiSDK.sharedInstance().pushAlert(this, alert.getKey());
                }
            }
        }
        answer(l -> l.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, dataMap, 0));
    }

    /** Panel side: the panel goes offline or comes back online. */
    public void panelSetOnline(boolean online) {
        netStatus = online ? GizWifiDeviceNetStatus.GizDeviceOnline : GizWifiDeviceNetStatus.GizDeviceOffline;
        answerNetStatus();
    }

    /** 不可控时回答错误码和空的 map。 */
    private void answerData(int sn) {
        GizWifiErrorCode result;
        ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<String, Object>();
        if (netStatus == GizWifiDeviceNetStatus.GizDeviceControlled) {
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            dataMap.put("data", copyOfData());
        } else {
            result = GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY;
        }
        answer(l -> l.didReceiveData(result, this, dataMap, sn));
    }

    private void answerNetStatus() {
        GizWifiDeviceNetStatus status = netStatus;
        answer(l -> l.didUpdateNetStatus(this, status));
    }

    private interface Answer {
        void to(GizWifiDeviceListener listener);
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

    /** Byte data points are copied too, so a screen changing its array does not change the panel. */
    private ConcurrentHashMap<String, Object> copyOfData() {
        ConcurrentHashMap<String, Object> copy = new ConcurrentHashMap<String, Object>();
        for (Map.Entry<String, Object> point : data.entrySet()) {
            Object value = point.getValue();
            copy.put(point.getKey(), value instanceof byte[] ? ((byte[]) value).clone() : value);
        }
        return copy;
    }

    // Only the did travels in a parcel; CREATOR hands back the SDK's own object for it, so a
    // screen reading the device from its intent gets the same object and the same listener.
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
    }

    public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
        public GizWifiDevice createFromParcel(Parcel source) {
            return GizWifiSDK.sharedInstance().findDevice(source.readString());
        }

        public GizWifiDevice[] newArray(int size) {
            return new GizWifiDevice[size];
        }
    };
}
