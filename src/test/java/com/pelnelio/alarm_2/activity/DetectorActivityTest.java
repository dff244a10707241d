/*
 * Checks the detector screens against panel data. DetectorActivity lists detector types from the
 * twelve-byte DetectorList value and writes Detector_Del to remove one type or all of them.
 * AddDetectorActivity picks a name and a type through two picker screens, then writes the zone
 * settings and a learn flag, and reacts to the learn result the panel reports. report feeds values
 * in as if the panel sent them, and panelData returns what the app wrote back. Rows are matched
 * against the detector_list array and the Row_DetectorCount format.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetectorActivityTest extends AppTest {

    private static String textIn(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Building the row with no recycled view gives a standalone row, so clicking its delete button
     * reaches the adapter's handler.
     */
    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.detector_listview);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * typeAndCount holds pairs of index into detector_list and expected count, so an empty call
     * asserts the list has no rows.
     */
    private void assertRows(Activity screen, int... typeAndCount) {
        String[] names = app.getResources().getStringArray(R.array.detector_list);
        ListView list = screen.findViewById(R.id.detector_listview);
        assertEquals(typeAndCount.length / 2, list.getAdapter().getCount());
        for (int i = 0; i < typeAndCount.length; i += 2) {
            View row = row(screen, i / 2);
            assertEquals(names[typeAndCount[i]], textIn(row, R.id.detector_name));
            assertEquals(text(R.string.Row_DetectorCount, typeAndCount[i + 1]), textIn(row, R.id.detector_number));
        }
    }

    @Test
    public void listsReportedTypesAndHidesDeleteAllWhenEmpty() {
        GizWifiDevice panel = controlledPanel();
        DetectorActivity screen = open(DetectorActivity.class, panel);
        // As the assertion shows, each byte position is a detector type and its value that type's
        // count, with zero counts left out: here type 0 has 3 and type 2 has 1.
        report(panel, "DetectorList", new byte[] {3, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        assertRows(screen, 0, 3, 2, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_all_btn).getVisibility());
        report(panel, "DetectorList", new byte[12]);
        assertRows(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.delete_all_btn).getVisibility());
    }

    @Test
    public void countsAreReadAsOneUnsignedByteEach() {
        GizWifiDevice panel = controlledPanel();
        DetectorActivity screen = open(DetectorActivity.class, panel);
        // 200 as a Java byte is -56; expecting 200 at position 11 shows each count is read as
        // unsigned.
        report(panel, "DetectorList", new byte[] {0, 0, 0, 0, 0, 12, 0, 0, 0, 0, 0, (byte) 200});
        assertRows(screen, 5, 12, 11, 200);
    }

    @Test
    public void deleteOneTypeWritesItsIndex() {
        GizWifiDevice panel = controlledPanel();
        DetectorActivity screen = open(DetectorActivity.class, panel);
        report(panel, "DetectorList", new byte[] {3, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // Row 1 shows type 2, named Smoke in the dialog, and the value written is the type index
        // 2, not the row position 1.
        row(screen, 1).findViewById(R.id.detector_delete).performClick();
        idle();
        Dialog dialog = latestDialog();
        assertEquals(text(R.string.Dector_DeleteSingleStr, text(R.string.Dector_Smoke)),
                ((TextView) dialog.findViewById(R.id.dialog_delete_tv)).getText().toString());
        clickIn(dialog, R.id.dialog_sure);
        // Detector_Del is written only after the confirm dialog's sure button is clicked.
        assertEquals(2, panelData(panel).get("Detector_Del"));
    }

    @Test
    public void deleteAllWritesTwelve() {
        GizWifiDevice panel = controlledPanel();
        DetectorActivity screen = open(DetectorActivity.class, panel);
        report(panel, "DetectorList", new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        click(screen, R.id.delete_all_btn);
        clickIn(latestDialog(), R.id.dialog_sure);
        // Delete-all writes 12 to Detector_Del, whichever types are listed.
        assertEquals(12, panelData(panel).get("Detector_Del"));
    }

    /**
     * Clicks a form row, checks which picker opened and clicks the radio group child at entry * 2,
     * so entry 2 is child 4. It then confirms and passes the picker's result back to the add
     * screen by hand. The started intent is returned so its extras can be checked.
     */
    private static Intent pick(Activity add, int row, Class<? extends Activity> screen, int group, int ok, int entry) {
        click(add, row);
        Intent started = nextStarted(add);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(screen, started).setup().get();
        ((RadioGroup) picker.findViewById(group)).getChildAt(entry * 2).performClick();
        click(picker, ok);
        shadowOf(add).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return started;
    }

    @Test
    public void addWritesZoneNameAndTypeInOneLearn() {
        GizWifiDevice panel = controlledPanel();
        // Detector_LEARN starts at 3, so the 0 asserted after learning proves the app wrote it.
        report(panel, "Detector_LEARN", 3);
        AddDetectorActivity add = open(AddDetectorActivity.class, panel);
        Intent names = pick(add, R.id.detector_name_layout, SelectNameActivity.class, R.id.name_group,
                R.id.name_sure_image, 2);
        // The name picker is first sent Number 0, and once entry 2 is chosen it is sent Number 2,
        // so it gets the current choice.
        assertEquals(0, names.getIntExtra("Number", -1));
        pick(add, R.id.detector_type_layout, SelectTypeActivity.class, R.id.type_group, R.id.type_sure_image, 3);
        View form = add.getWindow().getDecorView();
        assertEquals(text(R.string.Dector_Smoke), textIn(form, R.id.detector_name_tv));
        assertEquals(text(R.string.Type_Home), textIn(form, R.id.detector_type_tv));
        click(add, R.id.detector_name_layout);
        assertEquals(2, nextStarted(add).getIntExtra("Number", -1));
        type(add, R.id.detector_num_et, "5");
        click(add, R.id.detector_learn_btn);
        Map<String, Object> data = panelData(panel);
        // The zone number 5 is written as typed. The chosen name's index 2 is written as
        // ZoneTypeSet and the chosen type's index 3 as ZoneWorkMode, all in a single learn.
        assertEquals(5, data.get("ZoneNumSet"));
        assertEquals(3, data.get("ZoneWorkMode"));
        assertEquals(2, data.get("ZoneTypeSet"));
        assertEquals(0, data.get("Detector_LEARN"));
        // The learn dialog stays open after the write.
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void learnResultReportedByThePanel() {
        sounds();
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Each MediaPlayer's shadow is recorded when it is created, so the last one is the sound
        // played for the latest result.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        GizWifiDevice panel = controlledPanel();
        AddDetectorActivity add = open(AddDetectorActivity.class, panel);
        type(add, R.id.detector_num_et, "1");
        // Result 1 gives the success toast and sound, while 2 and 4 give the exit and full toasts
        // with the failure sound; every result closes the countdown dialog.
        int[] results = {1, 2, 4};
        int[] toasts = {R.string.Commemd_StudySuc, R.string.Common_StudyExit, R.string.Common_StudyFul};
        int[] sounds = {R.raw.len_suc, R.raw.len_fail, R.raw.len_fail};
        for (int i = 0; i < 3; i++) {
            click(add, R.id.detector_learn_btn);
            Dialog countdown = latestDialog();
            TextView title = countdown.findViewById(R.id.dialog_name);
            assertEquals(text(R.string.AddDector_StudyTitle), title.getText().toString());
            report(panel, "Detector_LEARN", results[i]);
            assertEquals(text(toasts[i]), toast());
            assertEquals(sounds[i], players.get(players.size() - 1).getSourceResId());
            assertFalse(countdown.isShowing());
        }
    }

    @Test
    public void emptyZoneNumberOrOfflinePanelIsRefused() {
        GizWifiDevice panel = controlledPanel();
        report(panel, "Detector_LEARN", 3);
        AddDetectorActivity add = open(AddDetectorActivity.class, panel);
        // A blank zone number is refused and nothing is written, so Detector_LEARN stays 3.
        type(add, R.id.detector_num_et, " ");
        click(add, R.id.detector_learn_btn);
        assertEquals(text(R.string.AddDector_NumNotEmpty), toast());
        assertEquals(3, panelData(panel).get("Detector_LEARN"));

        type(add, R.id.detector_num_et, "5");
        // With the panel offline, learning toasts the offline message and opens no new dialog, so
        // the latest dialog is the same instance as before.
        panel.panelSetOnline(false);
        idle();
        Dialog before = latestDialog();
        click(add, R.id.detector_learn_btn);
        assertEquals(text(R.string.Common_DeviceOffline), toast());
        assertSame(before, latestDialog());
    }
}
