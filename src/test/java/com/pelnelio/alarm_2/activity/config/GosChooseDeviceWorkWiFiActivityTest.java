/*
 * Robolectric tests for choosing the Wi-Fi network a panel should join. The activity is reached
 * through the real UI path from DeviceListActivity, with two networks seeded into WifiManager's
 * scan results. The tests cover picking a network from the dialog list, the list waiting for
 * location permission, an empty SSID, and a cancelled configuration that times out. Clock time is
 * advanced with idleFor so the configuration result and timeout can arrive.
 */
package com.pelnelio.alarm_2.activity.config;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.activity.ConfigProblemActivity;
import com.pelnelio.alarm_2.activity.DeviceListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GosChooseDeviceWorkWiFiActivityTest extends AppTest {

    /**
     * Signs in, seeds two scan results, taps list_image and then hot_setting in its dialog. It
     * builds the activity from the intent that step started.
     */
    private GosChooseDeviceWorkWiFiActivity openFromList() {
        signIn("13800000000", "pass1");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "", -50, 2412),
                ShadowScanResult.newInstance("office", "00:11:22:33:44:66", "", -60, 2437)));
        DeviceListActivity list = start(DeviceListActivity.class).get();
        click(list, R.id.list_image);
        clickIn(latestDialog(), R.id.hot_setting);
        return Robolectric.buildActivity(GosChooseDeviceWorkWiFiActivity.class, nextStarted(list)).setup().get();
    }

    private static String ssid(GosChooseDeviceWorkWiFiActivity hot) {
        return ((TextView) hot.findViewById(R.id.work_wifi_ssid)).getText().toString();
    }

    @Test
    public void pickedNetworkConfiguresPanel() {
        // Granting location before opening lets the network list fill straight away;
        // listWaitsForLocationPermission covers the other order.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GosChooseDeviceWorkWiFiActivity hot = openFromList();
        click(hot, R.id.choose_wifi_btn);
        ListView networks = (ListView) latestDialog().findViewById(R.id.wifi_list);
        // Idling lets the dialog list lay out, so getChildAt(1), the office row, exists.
        idle();
        networks.performItemClick(networks.getChildAt(1), 1, 0);
        assertEquals("office", ssid(hot));
        type(hot, R.id.work_wifi_pwd, "secret");
        click(hot, R.id.hot_config_btn);
        // After three seconds the configuration has succeeded and the screen finishes. A fresh
        // DeviceListActivity then shows exactly one bound device.
        idleFor(3000);
        assertEquals(text(R.string.Config_ConfgiSuc), toast());
        assertTrue(hot.isFinishing());
        ListView bound = (ListView) start(DeviceListActivity.class).get().findViewById(R.id.icBoundDevices)
                .findViewById(R.id.slideListView1);
        assertEquals(1, bound.getCount());
    }

    @Test
    public void listWaitsForLocationPermission() {
        GosChooseDeviceWorkWiFiActivity hot = openFromList();
        Dialog options = latestDialog();
        // Without the permission, the tap opens no list dialog. The grant, passed with request
        // code 1, then brings up the list with both scan results.
        click(hot, R.id.choose_wifi_btn);
        assertSame(options, latestDialog());
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        hot.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(2, ((ListView) latestDialog().findViewById(R.id.wifi_list)).getCount());
    }

    @Test
    public void emptyOrCancelledConfiguration() {
        GosChooseDeviceWorkWiFiActivity hot = openFromList();
        // An empty SSID is refused with a toast. Cancelling a started configuration and waiting
        // three seconds ends in the timeout dialog, whose OK starts ConfigProblemActivity while
        // this screen stays open.
        click(hot, R.id.hot_config_btn);
        assertEquals(text(R.string.Config_WiFiNotEmpty), toast());
        type(hot, R.id.work_wifi_ssid, "home");
        click(hot, R.id.hot_config_btn);
        clickIn(latestDialog(), R.id.cancel);
        idleFor(3000);
        Dialog failed = latestDialog();
        assertEquals(text(R.string.Config_TimeOut), ((TextView) failed.findViewById(R.id.renameView)).getText().toString());
        clickIn(failed, R.id.okView);
        assertEquals(ConfigProblemActivity.class.getName(), nextStarted(hot).getComponent().getClassName());
        assertFalse(hot.isFinishing());
    }
}
