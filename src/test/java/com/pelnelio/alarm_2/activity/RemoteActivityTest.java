/*
 * Robolectric tests for the remote screens of a controlled panel. Each test opens RemoteActivity
 * or AddRemoteActivity for a GizWifiDevice and feeds panel data points through report. It then
 * checks the views shown, the values written back through panelData, and the dialogs, toasts and
 * sounds that follow. Reports and clicks run strictly in order, so each assertion sees the state
 * left by the step before it.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RemoteActivityTest extends AppTest {

    @Test
    public void showsReportedCountAndHidesZero() {
        GizWifiDevice panel = controlledPanel();
        RemoteActivity remote = open(RemoteActivity.class, panel);
        // A count of 3 is shown as text and keeps the layout visible; a later count of 0 hides it
        // as INVISIBLE, not GONE.
        report(panel, "Remote_Num", 3);
        assertEquals("3", ((TextView) remote.findViewById(R.id.remote_num)).getText().toString());
        assertEquals(View.VISIBLE, remote.findViewById(R.id.remote_layout).getVisibility());
        report(panel, "Remote_Num", 0);
        assertEquals(View.INVISIBLE, remote.findViewById(R.id.remote_layout).getVisibility());
    }

    @Test
    public void deleteAllWritesRemoteDel() {
        GizWifiDevice panel = controlledPanel();
        RemoteActivity remote = open(RemoteActivity.class, panel);
        // Remote_Del starts at 1. Confirming the delete dialog writes 0 to it, and the panel's
        // later report of 1 is what hides the remote layout.
        report(panel, "Remote_Num", 2, "Remote_Del", 1);
        click(remote, R.id.del_remote);
        clickIn(latestDialog(), R.id.dialog_sure);
        assertEquals(0, panelData(panel).get("Remote_Del"));
        report(panel, "Remote_Del", 1);
        assertEquals(View.INVISIBLE, remote.findViewById(R.id.remote_layout).getVisibility());
    }

    @Test
    public void learnWritesAndShowsPanelResult() {
        sounds();
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        GizWifiDevice panel = controlledPanel();
        AddRemoteActivity add = open(AddRemoteActivity.class, panel);
        // Each index pairs a reported Remote_LEARN result with its toast and sound. Result 1 plays
        // len_suc, while 2 and 4 both play len_fail with different toasts.
        int[] results = {1, 2, 4};
        int[] toasts = {R.string.Commemd_StudySuc, R.string.Common_StudyExit, R.string.Common_StudyFul};
        int[] sounds = {R.raw.len_suc, R.raw.len_fail, R.raw.len_fail};
        for (int i = 0; i < 3; i++) {
            // The panel reports 3 before each tap. The tap must write 0 and keep the countdown
            // dialog showing until the result arrives.
            report(panel, "Remote_LEARN", 3);
            click(add, R.id.learn_btn);
            assertEquals(0, panelData(panel).get("Remote_LEARN"));
            Dialog countdown = latestDialog();
            assertEquals(text(R.string.AddRemote_StudyAlter),
                    ((TextView) countdown.findViewById(R.id.dialog_name)).getText().toString());
            assertTrue(countdown.isShowing());
            report(panel, "Remote_LEARN", results[i]);
            assertEquals(text(toasts[i]), toast());
            // players collects every MediaPlayer created across the loop, so only the newest one
            // is checked.
            assertEquals(sounds[i], players.get(players.size() - 1).getSourceResId());
            assertFalse(countdown.isShowing());
        }

        // Once the panel is offline, a tap only toasts; assertSame shows that no new dialog was
        // opened.
        panel.panelSetOnline(false);
        idle();
        Dialog before = latestDialog();
        click(add, R.id.learn_btn);
        assertEquals(text(R.string.Common_DeviceOffline), toast());
        assertSame(before, latestDialog());
    }
}
