/*
 * Drives wifi setup of a panel from the device list. openFromList signs in and puts the phone on
 * wifi with location permission and GPS on. It reports a connected network named home, then starts
 * ConfigDevice from the list's add-device dialog. The list controller is kept in a field so a test
 * can resume and refresh it once setup ends. Timings are driven with idleFor rather than real
 * waits, and the outcome is read from toasts, dialogs and the bound-device list.
 */
package com.pelnelio.alarm_2.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigDeviceTest extends AppTest {

    /**
     * Set by openFromList and used afterwards by the success test to resume and refresh the list.
     */
    private ActivityController<DeviceListActivity> list;

    private ConfigDevice openFromList() {
        signIn("13800000000", "pass1");
        network(true);
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is given in quotes, as WifiInfo reports it; the screen shows it without quotes,
        // as home.
        shadowOf(info).setSSID("\"home\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        list = start(DeviceListActivity.class);
        click(list.get(), R.id.list_image);
        clickIn(latestDialog(), R.id.add_device);
        // Pausing the list matches it leaving the foreground, so the later resume goes through a
        // real pause and resume cycle.
        list.pause();
        ConfigDevice config = Robolectric.buildActivity(ConfigDevice.class, nextStarted(list.get())).setup().get();
        idle();
        return config;
    }

    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * checked sets the confirmation box; the SSID may be empty to test the refusal, and the
     * password is always secret.
     */
    private static void configure(ConfigDevice config, String ssid, boolean checked) {
        type(config, R.id.wifi_name, ssid);
        type(config, R.id.wifi_pwd, "secret");
        ((CheckBox) config.findViewById(R.id.completed_check)).setChecked(checked);
        click(config, R.id.config_btn);
    }

    private static String wifiName(ConfigDevice config) {
        return ((TextView) config.findViewById(R.id.wifi_name)).getText().toString();
    }

    @Test
    public void wifiConfigurationBindsPanel() {
        ConfigDevice config = openFromList();
        configure(config, "home", true);
        // Advancing 3 seconds lets the setup finish; success must toast, close the screen and
        // leave one device in the bound list after a refresh.
        idleFor(3000);
        assertEquals(text(R.string.Config_ConfgiSuc), toast());
        assertTrue(config.isFinishing());
        list.resume();
        list.get().onRefresh();
        idle();
        ListView bound = (ListView) list.get().findViewById(R.id.icBoundDevices).findViewById(R.id.slideListView1);
        assertEquals(1, bound.getCount());
    }

    @Test
    public void cancelledConfigurationOffersHelp() {
        ConfigDevice config = openFromList();
        configure(config, "home", true);
        // Cancel in the progress dialog ends the run with the ONBOARDING_STOPPED error. A failure
        // dialog with the timeout text follows, and its OK opens ConfigProblemActivity while the
        // setup screen stays open.
        clickIn(latestDialog(), R.id.cancel);
        idleFor(3000);
        assertEquals(text(R.string.toast_error_format, "GIZ_SDK_ONBOARDING_STOPPED"), toast());
        Dialog failed = latestDialog();
        assertEquals(text(R.string.Config_TimeOut), ((TextView) failed.findViewById(R.id.renameView)).getText().toString());
        clickIn(failed, R.id.okView);
        assertEquals(ConfigProblemActivity.class.getName(), nextStarted(config).getComponent().getClassName());
        assertFalse(config.isFinishing());
    }

    @Test
    public void configurationNeedsNameAndConfirmation() {
        ConfigDevice config = openFromList();
        configure(config, "", true);
        assertEquals(text(R.string.Config_WiFiNotEmpty), toast());
        configure(config, "home", false);
        assertEquals(text(R.string.Config_AlterStr), toast());
        // The latest dialog is not showing, so neither refused attempt left a progress dialog
        // open.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void wifiNameComesFromTheConnection() {
        assertEquals("home", wifiName(openFromList()));
        // These screens are built without an intent; with GPS off the name stays empty and a
        // location hint is toasted.
        gps(false);
        ConfigDevice noLocation = Robolectric.buildActivity(ConfigDevice.class).setup().get();
        assertEquals("", wifiName(noLocation));
        assertEquals(text(R.string.hotWifiAddressInfo), toast());
        // Off wifi the screen toasts a change-wifi message and finishes at once.
        network(false);
        ConfigDevice mobile = Robolectric.buildActivity(ConfigDevice.class).setup().get();
        assertEquals(text(R.string.change_Wifilist), toast());
        assertTrue(mobile.isFinishing());
    }

    @Test
    public void leavingWifiStopsConfiguration() {
        ConfigDevice config = openFromList();
        configure(config, "home", true);
        // Losing wifi during a run must end it within 1.5 seconds with the timeout dialog.
        network(false);
        idleFor(1500);
        assertEquals(text(R.string.Config_TimeOut),
                ((TextView) latestDialog().findViewById(R.id.renameView)).getText().toString());
    }
}
