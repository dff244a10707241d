/*
 * Exercises the device list screen. An account with no panels shows the no-device view; bound
 * panels fill an online group and an offline group; and a row can be slid open to rename or unbind
 * its panel. Panels are added to the signed-in account before the screen starts or around a
 * refresh. Each test then works through the row views, dialogs and started intents. The static
 * helpers find a group's inner ListView and a cell inside one of its laid-out rows, so row numbers
 * count visible children, not adapter positions.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;
import com.zm.app.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceListActivityTest extends AppTest {

    private static ListView group(Activity list, int group) {
        // Each group is an included layout holding its own list with the same id, so the group's
        // id is needed to tell the online and offline lists apart.
        return (ListView) list.findViewById(group).findViewById(R.id.slideListView1);
    }

    private static TextView cell(Activity list, int group, int row, int id) {
        // getChildAt counts only the rows currently laid out, so this works for the short lists
        // these tests build.
        return (TextView) group(list, group).getChildAt(row).findViewById(id);
    }

    private static boolean shown(Activity list, int id) {
        return list.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listShowsGroupsRefreshesAndOpensControl() {
        signIn("13800000000", "pass1");
        ActivityController<DeviceListActivity> screen = start(DeviceListActivity.class);
        DeviceListActivity list = screen.get();
        // With no panels bound, the empty-state view shows and the group scroll view is hidden.
        assertTrue(shown(list, R.id.llNoDevice));
        assertFalse(shown(list, R.id.svListGroup));

        screen.pause();
        GizWifiDevice online = addPanel();
        GizWifiDevice offline = addPanel();
        // Taking the second panel offline sends it to the offline group; the refresh below picks
        // up both.
        offline.panelSetOnline(false);
        screen.resume();
        list.onRefresh();
        idle();
        assertTrue(shown(list, R.id.svListGroup));
        // Only the online panel is counted in the bound group.
        assertEquals(1, group(list, R.id.icBoundDevices).getCount());
        assertEquals(text(R.string.Row_DeviceMac, online.getMacAddress()),
                cell(list, R.id.icBoundDevices, 0, R.id.device_mac).getText().toString());
        assertEquals(text(R.string.Row_DeviceMac, offline.getMacAddress()),
                cell(list, R.id.icOfflineDevices, 0, R.id.device_mac).getText().toString());
        assertEquals(text(R.string.Row_DeviceOffline),
                cell(list, R.id.icOfflineDevices, 0, R.id.device_state).getText().toString());

        ListView bound = group(list, R.id.icBoundDevices);
        bound.performItemClick(bound.getChildAt(0), 0, 0);
        idle();
        Intent control = nextStarted(list);
        assertEquals(DeviceControlActivity.class.getName(), control.getComponent().getClassName());
        // assertSame requires the very panel object that was listed, not an equal copy.
        assertSame(online, control.getParcelableExtra("GizWifiDevice"));
    }

    private DeviceListActivity listOf(int panels) {
        signIn("13800000000", "pass1");
        // Panels are added before the screen starts, so they are listed on first load without a
        // refresh.
        for (int i = 0; i < panels; i++) {
            addPanel();
        }
        return start(DeviceListActivity.class).get();
    }

    /** Slides the row open and taps its revealed Rename (left) or Unbind (right) action. */
    private static Dialog rowAction(DeviceListActivity list, int row, int action) {
        // true selects the left-hand Rename action, false the right-hand Unbind action.
        swipeAndTap(group(list, R.id.icBoundDevices), row, action == R.id.device_rename);
        return latestDialog();
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void renameChangesAlias() {
        DeviceListActivity list = listOf(1);
        Dialog edit = rowAction(list, 0, R.id.device_rename);
        fill(edit, R.id.dialog_edit, "Hall");
        clickIn(edit, R.id.yes);
        assertEquals(text(R.string.UpdatePwd_UpdateSuc), toast());
        assertEquals("Hall", cell(list, R.id.icBoundDevices, 0, R.id.device_name).getText().toString());
    }

    @Test
    public void adminUnbindsPanel() {
        DeviceListActivity list = listOf(2);
        String kept = cell(list, R.id.icBoundDevices, 1, R.id.device_mac).getText().toString();
        Dialog verify = rowAction(list, 0, R.id.device_unbind);
        fill(verify, R.id.verify_dialog_tv_username, "admin");
        // A wrong password leaves both rows in place and the same dialog open, so only the
        // password field is refilled below.
        fill(verify, R.id.verify_dialog_tv_password, "wrong");
        clickIn(verify, R.id.verify_dialog_text_yes);
        assertEquals(2, group(list, R.id.icBoundDevices).getCount());

        fill(verify, R.id.verify_dialog_tv_password, "admin");
        clickIn(verify, R.id.verify_dialog_text_yes);
        assertEquals(text(R.string.Device_UnBindSuc), toast());
        assertEquals(1, group(list, R.id.icBoundDevices).getCount());
        // Row 0 was removed, so the panel that was second now shows at row 0.
        assertEquals(kept, cell(list, R.id.icBoundDevices, 0, R.id.device_mac).getText().toString());
    }

    @Test
    public void scannedCodeBindsPanel() {
        DeviceListActivity list = listOf(0);
        click(list, R.id.list_image);
        clickIn(latestDialog(), R.id.scan_binding);
        // The scan screen is started for a result; the reply below carries the scanned code, which
        // becomes the new device's id.
        IntentForResult scan = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("scan.result@mail.example", "did-from-qr"));
        idle();
        assertEquals(text(R.string.Device_BindSuc2), toast());
        // The bound row's device is read by adapter position, and its did matches the scanned
        // text.
        assertEquals("did-from-qr", ((GizWifiDevice) group(list, R.id.icBoundDevices).getItemAtPosition(0)).getDid());
    }

    @Test
    public void refreshWithoutNetworkFetchesNothing() {
        signIn("13800000000", "pass1");
        ActivityController<DeviceListActivity> screen = start(DeviceListActivity.class);
        screen.pause();
        addPanel();
        screen.resume();
        // With no active network, refresh shows the network error and lists nothing, even though a
        // panel was added.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.get().onRefresh();
        idle();
        assertEquals(text(R.string.Common_NetError), toast());
        assertTrue(shown(screen.get(), R.id.llNoDevice));
        click(screen.get(), R.id.btnNoDevice);
        // The empty-state button leads to the device configuration screen.
        assertEquals(ConfigDevice.class.getName(), nextStarted(screen.get()).getComponent().getClassName());
    }

    @Test
    public void blankNameIsRefused() {
        DeviceListActivity list = listOf(1);
        Dialog edit = rowAction(list, 0, R.id.device_rename);
        // An empty name and a whitespace-only name are both refused, and the dialog stays open for
        // another try.
        for (String name : new String[] {"", "   "}) {
            fill(edit, R.id.dialog_edit, name);
            clickIn(edit, R.id.yes);
            assertEquals(text(R.string.Common_AllNotEmpty), toast());
            assertTrue(edit.isShowing());
        }
        // The alias is still empty after both attempts.
        assertEquals("", ((GizWifiDevice) group(list, R.id.icBoundDevices).getItemAtPosition(0)).getAlias());
    }

    @Test
    public void verifyDialogRules() {
        DeviceListActivity list = listOf(1);
        Dialog verify = rowAction(list, 0, R.id.device_unbind);
        // Empty user name and password fields give the not-empty message before any check of the
        // values.
        clickIn(verify, R.id.verify_dialog_text_yes);
        assertEquals(text(R.string.Login_NameNotEmpty), toast());
        clickIn(verify, R.id.verify_dialog_text_no);
        // Cancelling only closes the dialog; the list stays on screen.
        assertFalse(verify.isShowing());
        assertTrue(shown(list, R.id.svListGroup));

        verify = rowAction(list, 0, R.id.device_unbind);
        fill(verify, R.id.verify_dialog_tv_username, "ADMIN");
        fill(verify, R.id.verify_dialog_tv_password, "Admin");
        // The check is case-sensitive: ADMIN with Admin is rejected and the row stays bound.
        clickIn(verify, R.id.verify_dialog_text_yes);
        assertEquals("用户名或密码错误", toast());
        assertEquals(1, group(list, R.id.icBoundDevices).getCount());
    }

    @Test
    public void emptyOrCancelledScanBindsNothing() {
        DeviceListActivity list = listOf(0);
        Intent scan = new Intent(list, MipcaActivityCapture.class);
        // Each reply answers a started request, so the capture screen is started again with the
        // same request code before each one.
        list.startActivityForResult(scan, 20160419);
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan.result@mail.example", ""));
        idle();
        // An empty scanned code is passed on to binding and comes back as a parameter error.
        assertEquals(text(R.string.toast_error_format, "GIZ_SDK_PARAM_INVALID"), toast());
        list.startActivityForResult(scan, 20160419);
        // A cancelled scan is ignored even with a code in the extras, so the list stays empty.
        shadowOf(list).receiveResult(scan, Activity.RESULT_CANCELED, new Intent().putExtra("scan.result@mail.example", "did-x"));
        idle();
        assertTrue(shown(list, R.id.llNoDevice));
    }

    @Test
    public void tapOutsideClosesOpenRow() {
        DeviceListActivity list = listOf(1);
        ListView bound = group(list, R.id.icBoundDevices);
        View row = bound.getChildAt(0);
        // A 30 pixel drag opens the row fully: its scroll offset equals the width of the container
        // holding the Unbind action.
        drag(bound, 30);
        assertEquals(((View) row.findViewById(R.id.device_unbind).getParent()).getWidth(), row.getScrollX());
        // A tap at (20, 30) closes the open row and does not count as a row click, so no control
        // screen starts.
        tap(bound, 20, 30);
        assertEquals(0, row.getScrollX());
        assertNull(nextStarted(list));
    }
}
