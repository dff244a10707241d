/*
 * Checks how pushed alarms become notifications and log rows, and how the log screen deletes and
 * trims stored entries for each panel. Entries are LogItem records in a FinalDb database tagged
 * with the panel's mac. save() writes them directly, and stored() reads them back in id order.
 * rows() builds each list row through the adapter and reads its message. alarm() pushes one alert
 * flag through the panel report and idles so the app's handlers run before assertions.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.Bean.LogItem;
import com.pelnelio.alarm_2.R;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlarmLogActivityTest extends AppTest {

    private void alarm(GizWifiDevice panel, String name) {
        // The alert map holds just the named flag set to true, and the first map passed to
        // panelReport is left empty.
        ConcurrentHashMap<String, Object> alerts = new ConcurrentHashMap<String, Object>();
        alerts.put(name, true);
        panel.panelReport(new ConcurrentHashMap<String, Object>(), alerts);
        idle();
    }

    private void save(String mac, String msg) {
        LogItem item = new LogItem();
        item.setMac(mac);
        item.setMsg(msg);
        item.setTime("2024-05-01 08:00:00");
        FinalDb.create(app).save(item);
    }

    private List<String> stored(String mac) {
        List<String> msgs = new ArrayList<String>();
        // Ordered by id, which is insertion order with the oldest first; the screen itself lists
        // the newest first.
        for (LogItem item : FinalDb.create(app).findAllByWhere(LogItem.class, "mac=\"" + mac + "\"", "id")) {
            msgs.add(item.getMsg());
        }
        return msgs;
    }

    /** The texts of the log screen's rows, top first. */
    private static List<String> rows(AlarmLogActivity log) {
        ListView list = log.findViewById(R.id.log_listview);
        List<String> msgs = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing no recycled view builds every row fresh, so rows can be read even though the
            // list was never laid out.
            View row = list.getAdapter().getView(i, null, list);
            msgs.add(((TextView) row.findViewById(R.id.log_msg)).getText().toString());
        }
        return msgs;
    }

    @Test
    public void pushedAlarmIsNotifiedAndLoggedForItsPanel() {
        GizWifiDevice panel = controlledPanel();
        GizWifiDevice other = addPanel();
        MainActivity main = start(MainActivity.class).get();
        // The session is logged in through the screen that the main menu's wifi entry starts,
        // before the control screen is opened for the panel.
        click(main, R.id.wifi_layout);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(main)).setup().get();
        type(login, R.id.account, "13800000000");
        type(login, R.id.password, "pass1");
        click(login, R.id.login);
        DeviceControlActivity control = open(DeviceControlActivity.class, panel);
        // Both panels alarm and both alarms become notifications in order, but only the controlled
        // panel's alarm must appear in its log.
        alarm(panel, "Alarm_Door");
        alarm(other, "Alarm_Smoke");

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<String> texts = new ArrayList<String>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(List.of("Alarm_Door", "Alarm_Smoke"), texts);

        click(control, R.id.msg_layout);
        // Opening the log clears every notification, including the one raised for the other panel.
        assertEquals(0, shadowOf(nm).size());
        AlarmLogActivity log = Robolectric.buildActivity(AlarmLogActivity.class, nextStarted(control)).setup().get();
        assertEquals(List.of("Alarm_Door"), rows(log));
    }

    @Test
    public void deletingOneAlarmAndAllOfThisPanel() {
        GizWifiDevice panel = controlledPanel();
        String mac = panel.getMacAddress();
        save(mac, "Alarm_Door");
        save(mac, "Alarm_Smoke");
        save("OTHERPANEL01", "Alarm_Gas");
        AlarmLogActivity log = open(AlarmLogActivity.class, panel);
        // Smoke was saved after Door, so it is listed on top; the entry stored under the other mac
        // is not shown.
        assertEquals(List.of("Alarm_Smoke", "Alarm_Door"), rows(log));

        ListView list = log.findViewById(R.id.log_listview);
        // Row 0 is the newest entry, Smoke, so deleting it leaves only Door both on screen and in
        // the database.
        list.getAdapter().getView(0, null, list).findViewById(R.id.log_delete).performClick();
        assertEquals(List.of("Alarm_Door"), rows(log));
        assertEquals(List.of("Alarm_Door"), stored(mac));

        ArrayList<View> found = new ArrayList<View>();
        // The delete-all control is found by its label text, and it acts only after the confirm
        // dialog's sure button is clicked.
        log.getWindow().getDecorView().findViewsWithText(found, text(R.string.Alarm_DeleteAll), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
        clickIn(latestDialog(), R.id.dialog_sure);
        assertEquals(List.of(), rows(log));
        assertEquals(List.of(), stored(mac));
        // Delete-all removes only this panel's entries; the other mac's entry survives.
        assertEquals(List.of("Alarm_Gas"), stored("OTHERPANEL01"));
    }

    @Test
    public void openingKeepsTheNewest50OfThisPanel() {
        GizWifiDevice panel = controlledPanel();
        String mac = panel.getMacAddress();
        List<String> newest = new ArrayList<String>();
        // 56 entries, numbered 0 to 55, are saved for this panel. Opening keeps the newest 50, so
        // 0 to 5 are deleted and 6 to 55 remain in id order. The other panel's 10 entries stay
        // untouched, and the top row is Alarm 55.
        for (int i = 0; i < 56; i++) {
            save(mac, "Alarm " + i);
            if (i >= 6) {
                newest.add("Alarm " + i);
            }
        }
        for (int i = 0; i < 10; i++) {
            save("OTHERPANEL01", "Alarm " + i);
        }
        AlarmLogActivity log = open(AlarmLogActivity.class, panel);
        assertEquals(newest, stored(mac));
        assertEquals(10, stored("OTHERPANEL01").size());
        assertEquals(50, rows(log).size());
        assertEquals("Alarm 55", rows(log).get(0));
    }
}
