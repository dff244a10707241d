/*
 * Robolectric tests for the socket list and the add-socket screen of a controlled panel. The panel
 * first reports Wireless_Device_List as CHANNELS, and the list rows are built from that report.
 * Taps are then checked by the ASCII bytes left in Wireless_Device_Ctrl or Wireless_Device_Modify,
 * and by the toasts and intents they produce. AddSocketActivity is also started directly, with the
 * same extras a row tap sends, so its scan and learn paths can be tested alone.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;
import com.zm.app.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SocketActivityTest extends AppTest {

    /** Channels: 0 on, 1 off, 2 mode 2 + status 1, 3 absent + status 1, the rest absent. */
    private static final byte[] CHANNELS = {1, 1, 1, 0, 2, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Asks the adapter for the row with no recycled view, so the row exists whether or not the
     * list has been laid out.
     */
    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.socket_listview);
        return list.getAdapter().getView(position, null, list);
    }

    private static String textIn(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private SocketActivity sockets(GizWifiDevice panel) {
        report(panel, "Wireless_Device_List", CHANNELS);
        return open(SocketActivity.class, panel);
    }

    @Test
    public void listDecodesModeAndStatusOfEightChannels() {
        SocketActivity screen = sockets(controlledPanel());
        // Sixteen bytes give eight rows, at two bytes per channel.
        assertEquals(8, ((ListView) screen.findViewById(R.id.socket_listview)).getAdapter().getCount());
        // Reading CHANNELS as (mode, status) pairs, any nonzero mode shows Added. Only mode 1 with
        // status 1 shows On, so channel 2 (mode 2, status 1) is Off, and so is channel 3 (absent,
        // status 1).
        int[] states = {R.string.Row_SocketAdded, R.string.Row_SocketAdded, R.string.Row_SocketAdded,
                R.string.Row_SocketNotAdded, R.string.Row_SocketNotAdded};
        int[] switches = {R.string.Row_SocketOn, R.string.Row_SocketOff, R.string.Row_SocketOff,
                R.string.Row_SocketOff, R.string.Row_SocketOff};
        for (int i = 0; i < 5; i++) {
            assertEquals(text(states[i]), textIn(row(screen, i), R.id.socket_state));
            assertEquals(text(switches[i]), textIn(row(screen, i), R.id.socket_switch));
        }
        // Names are one-based, so row 7 is labelled with 8.
        assertEquals(text(R.string.Row_SocketName, 8), textIn(row(screen, 7), R.id.socket_name));
    }

    @Test
    public void switchWritesPositionAndWantedState() {
        GizWifiDevice panel = controlledPanel();
        SocketActivity screen = sockets(panel);
        // The written value is ASCII position then wanted state. Tapping the On channel 0 writes
        // "00", and tapping the Off channel 1 writes "11".
        row(screen, 0).findViewById(R.id.socket_switch).performClick();
        idle();
        assertArrayEquals(ascii("00"), (byte[]) panelData(panel).get("Wireless_Device_Ctrl"));
        row(screen, 1).findViewById(R.id.socket_switch).performClick();
        idle();
        assertArrayEquals(ascii("11"), (byte[]) panelData(panel).get("Wireless_Device_Ctrl"));
        // Channel 3 has no socket added, so the tap only toasts, and Wireless_Device_Ctrl still
        // holds the "11" from before.
        row(screen, 3).findViewById(R.id.socket_switch).performClick();
        idle();
        assertEquals(text(R.string.Socket_FirstAddSocket), toast());
        assertArrayEquals(ascii("11"), (byte[]) panelData(panel).get("Wireless_Device_Ctrl"));
    }

    @Test
    public void rowTapOpensAddSocketForItsPosition() {
        GizWifiDevice panel = controlledPanel();
        SocketActivity screen = sockets(panel);
        ListView list = screen.findViewById(R.id.socket_listview);
        // Row 5 is clicked with id 5, and the started intent must carry 5 under the Postion extra
        // and the same panel.
        list.performItemClick(row(screen, 5), 5, 5);
        Intent next = nextStarted(screen);
        assertEquals(AddSocketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("Postion", -1));
        assertEquals(panel, next.getParcelableExtra("GizWifiDevice"));
    }

    private AddSocketActivity addSocket(GizWifiDevice panel, int position) {
        Intent intent = new Intent(app, AddSocketActivity.class).putExtra("Postion", position)
                .putExtra("GizWifiDevice", panel);
        return Robolectric.buildActivity(AddSocketActivity.class, intent).setup().get();
    }

    @Test
    public void scannedCodeOfFourteenCharactersIsWritten() {
        GizWifiDevice panel = controlledPanel();
        AddSocketActivity add = addSocket(panel, 3);
        // The 14-character code is written; the 13-character one only toasts Common_ScanError. The
        // bytes therefore stay "3", then "1", then the first code.
        String[] codes = {"AB12CD34EF5678", "AB12CD34EF567"};
        for (String code : codes) {
            click(add, R.id.scan_image);
            Intent scan = nextStarted(add);
            assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
            Intent result = new Intent().putExtra("qr.result@mail.example", code);
            // receiveResult hands the intent to the activity's onActivityResult as though the
            // capture screen had returned RESULT_OK.
            shadowOf(add).receiveResult(scan, Activity.RESULT_OK, result);
            idle();
        }
        assertEquals(text(R.string.Common_ScanError), toast());
        assertArrayEquals(ascii("31AB12CD34EF5678"), (byte[]) panelData(panel).get("Wireless_Device_Modify"));
    }

    @Test
    public void learnWritesPositionAndZero() {
        GizWifiDevice panel = controlledPanel();
        AddSocketActivity add = addSocket(panel, 6);
        // Learning toasts at once and writes position 6 followed by 0.
        click(add, R.id.socket_learn_btn);
        assertEquals(text(R.string.Common_LaunchSuc), toast());
        assertArrayEquals(ascii("60"), (byte[]) panelData(panel).get("Wireless_Device_Modify"));
    }
}
