/*
 * Drives the device control screen against a simulated panel. Each test feeds data points to the
 * panel, opens the screen for it, checks the labels, images and dialogs, then reads back what the
 * screen wrote to the panel. The screen helper must run first, because it sets the panel,
 * controller and activity fields that every other helper reads. panelData asks the panel for its
 * current points through a temporary listener. The arm and siren helpers go through the same
 * dialogs a user would.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DeviceControlActivityTest extends AppTest {

    private GizWifiDevice panel;
    private ActivityController<DeviceControlActivity> screen;
    /**
     * The running activity: tv, state, siren, arm and sirenDialog all look up views in it, so none
     * of them works before screen has run.
     */
    private DeviceControlActivity a;

    /** The panel reports these points, then the screen opens for it as the device list opens it. */
    private void screen(Object... points) {
        panel = controlledPanel();
        report(panel, points);
        screen = Robolectric.buildActivity(DeviceControlActivity.class,
                new Intent(app, DeviceControlActivity.class).putExtra("GizWifiDevice", panel)).setup();
        // Runs pending work after setup so the views already show the reported points when the
        // test reads them.
        idle();
        a = screen.get();
    }

    /** The panel's data points, asked for while the screen is paused. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> panelData() {
        // A one-slot array holds the result because the anonymous listener can only capture
        // effectively final locals; it stays null if no didReceiveData call arrives before the
        // method returns.
        final Map<String, Object>[] data = new Map[1];
        // The listener swap and the status request happen while the screen is paused, and the
        // screen is resumed afterwards so later clicks and reports reach it.
        screen.pause();
        panel.setListener(new GizWifiDeviceListener() {
            public void didReceiveData(GizWifiErrorCode r, GizWifiDevice d, ConcurrentHashMap<String, Object> m, int sn) {
                data[0] = (Map<String, Object>) m.get("data");
            }
        });
        // The reply reaches the listener above, which keeps only the map stored under the data
        // key.
        panel.getDeviceStatus(null);
        idle();
        screen.resume();
        idle();
        return data[0];
    }

    private TextView tv(int id) {
        return a.findViewById(id);
    }

    private String state() {
        return tv(R.id.state_tv).getText().toString();
    }

    private int siren() {
        // Compares by resource id: Robolectric records which drawable resource built the image, so
        // tests compare against R.drawable.siren_on or siren_off.
        return shadowOf(((ImageView) a.findViewById(R.id.siren_image)).getDrawable()).getCreatedFromResId();
    }

    private void arm(int delay) {
        click(a, R.id.arm_image);
        Dialog d = latestDialog();
        NumberPicker picker = d.findViewById(R.id.arm_picker);
        // NumberPicker.setValue does not call the value-change listener, so the listener is then
        // invoked by hand with the same delay, as a user scroll would.
        picker.setValue(delay);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, delay);
        clickIn(d, R.id.dialog_sure);
    }

    private String sirenDialog() {
        click(a, R.id.switch_layout);
        Dialog d = latestDialog();
        // The confirmation text tells which way the siren is about to switch: open while it is
        // off, close while it is on.
        String msg = ((TextView) d.findViewById(R.id.renameView)).getText().toString();
        clickIn(d, R.id.okView);
        return msg;
    }

    @Test
    public void showsPanelAndSendsCommands() {
        screen("productType", 1, "TemperatureValue", 23, "Humidity", 45, "SystemLanguage", 1,
                "APP_RemoteState", 5, "ZoneAlarmType", 13, "Siren_OnOff", false);
        // APP_RemoteState 5 maps to Disarm (5 % 4 = 1, the same index as in
        // stateFollowsRemoteStateAndZoneAlarm), and ZoneAlarmType 13 is not a detector index, so
        // the remote state is shown.
        assertEquals(text(R.string.Home_DisStatus), state());
        assertEquals("MAC:" + panel.getMacAddress(), tv(R.id.mac_tv).getText().toString());
        assertEquals("23°C", tv(R.id.temperature_tv).getText().toString());
        assertEquals("45%", tv(R.id.humidity_tv).getText().toString());
        // productType 1 shows both the temperature/humidity block and the wired block; the end of
        // the test checks that productType 0 hides them.
        assertEquals(VISIBLE, a.findViewById(R.id.ths_layout).getVisibility());
        assertEquals(VISIBLE, a.findViewById(R.id.wired_layout).getVisibility());
        assertEquals(R.drawable.siren_off, siren());

        arm(3);
        assertEquals(text(R.string.Home_ArmStatus), state());
        Map<String, Object> data = panelData();
        // Arming writes remote state 4 together with the delay picked in the dialog.
        assertEquals(4, data.get("APP_RemoteState"));
        assertEquals(3, data.get("ArmDelayTime"));
        // Each row is {button, remote state it writes, label it shows}; 5, 6 and 7 follow arm's 4
        // in the same order as the state labels.
        int[][] commands = { { R.id.disarm_image, 5, R.string.Home_DisStatus },
                { R.id.stay_image, 6, R.string.Home_StayStatus }, { R.id.sos_image, 7, R.string.Home_SOSStatus } };
        for (int[] c : commands) {
            click(a, c[0]);
            assertEquals(text(c[2]), state());
            assertEquals(c[1], panelData().get("APP_RemoteState"));
        }

        assertEquals(text(R.string.Home_open_police_sound), sirenDialog());
        assertEquals(R.drawable.siren_on, siren());
        assertEquals(true, panelData().get("Siren_OnOff"));
        assertEquals(text(R.string.Home_close_police_sound), sirenDialog());
        assertEquals(R.drawable.siren_off, siren());

        // productType 0 hides the two blocks differently: the sensor block keeps its space
        // (INVISIBLE) while the wired block is removed (GONE).
        report(panel, "productType", 0);
        assertEquals(INVISIBLE, a.findViewById(R.id.ths_layout).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.wired_layout).getVisibility());
    }

    @Test
    public void offlinePanelTakesNoCommand() {
        screen("APP_RemoteState", 1, "ZoneAlarmType", 13, "Siren_OnOff", false);
        panel.panelSetOnline(false);
        idle();
        for (int id : new int[] { R.id.disarm_image, R.id.stay_image, R.id.sos_image }) {
            // Clears earlier toasts so each assertion sees only the toast from this click.
            ShadowToast.reset();
            click(a, id);
            assertEquals(text(R.string.Common_DeviceOffline), toast());
        }
        ShadowToast.reset();
        arm(2);
        assertEquals(text(R.string.Common_DeviceOffline), toast());
        ShadowToast.reset();
        sirenDialog();
        assertEquals(text(R.string.Common_DeviceOffline), toast());
        // No command went through: the label still shows the reported remote state 1 (Disarm) and
        // the siren is still off.
        assertEquals(text(R.string.Home_DisStatus), state());
        assertEquals(R.drawable.siren_off, siren());
    }

    @Test
    public void stateFollowsRemoteStateAndZoneAlarm() {
        screen("ZoneAlarmType", 13);
        int white = app.getColor(R.color.white), black = app.getColor(R.color.black);
        int[] states = { R.string.Home_ArmStatus, R.string.Home_DisStatus, R.string.Home_StayStatus,
                R.string.Home_SOSStatus };
        // The label depends only on the value modulo 4. For example, value 9 is group 2, action 1,
        // so Disarm in black; value 15 is action 3, SOS, the only state drawn in white.
        for (int language = 0; language < 4; language++) {
            for (int action = 0; action < 4; action++) {
                // ZoneAlarmType 13 and 27 alternate by group; neither is a detector index, so the
                // second line stays hidden.
                report(panel, "ZoneAlarmType", language % 2 == 0 ? 13 : 27, "APP_RemoteState", language * 4 + action);
                assertEquals(text(states[action]), state());
                assertEquals(action == 3 ? white : black, tv(R.id.state_tv).getCurrentTextColor());
                assertEquals(GONE, tv(R.id.state_tv2).getVisibility());
            }
        }
        String[] detectors = app.getResources().getStringArray(R.array.detector_list);
        // Types 0 to 12 index detector_list. With remote state 1 the label becomes the detector
        // name in white and the second line shows the zone number; for example, type 4 with
        // ZoneAlarmNum 6 shows detectors[4] and the room text followed by :6.
        for (int type = 0; type <= 12; type++) {
            report(panel, "ZoneAlarmType", type, "ZoneAlarmNum", type + 2, "APP_RemoteState", 1);
            assertEquals(detectors[type], state());
            assertEquals(white, tv(R.id.state_tv).getCurrentTextColor());
            assertEquals(VISIBLE, tv(R.id.state_tv2).getVisibility());
            assertEquals(text(R.string.Home_Room_Number) + ":" + (type + 2), tv(R.id.state_tv2).getText().toString());
        }
    }

    @Test
    public void wrongTypeStopsParsingAndTrueAlertsToast() {
        screen("productType", 1, "TemperatureValue", 20, "APP_RemoteState", 1, "ZoneAlarmType", 13,
                "Siren_OnOff", false);
        ShadowToast.reset();
        ConcurrentHashMap<String, Object> alerts = new ConcurrentHashMap<String, Object>();
        alerts.put("Alarm_Smoke", false);
        // An alert set to false raises no toast, and an empty data map changes nothing.
        panel.panelReport(new ConcurrentHashMap<String, Object>(), alerts);
        idle();
        assertNull(toast());

        // In the report's key order APP_RemoteState comes before Humidity, TemperatureValue and Siren_OnOff after.
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<String, Object>();
        data.put("APP_RemoteState", 2);
        data.put("Humidity", "wet");
        data.put("TemperatureValue", 30);
        data.put("Siren_OnOff", true);
        // Alarm_Smoke is still false in the map, so only the true Alarm_Door entry appears in the
        // toast.
        alerts.put("Alarm_Door", true);
        panel.panelReport(data, alerts);
        idle();
        // Remote state 2 maps to Stay and is applied; Humidity holds a String instead of a number,
        // and the points after it keep their old values: temperature 20 and siren off.
        assertEquals(text(R.string.Home_StayStatus), state());
        assertEquals("20°C", tv(R.id.temperature_tv).getText().toString());
        assertEquals(R.drawable.siren_off, siren());
        assertEquals("[设备故障或报警]\n报警:Alarm_Door=true", toast());
    }
}
