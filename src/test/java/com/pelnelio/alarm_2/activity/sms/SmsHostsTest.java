/*
 * Robolectric tests for the SMS host list, where hosts stored in FinalDb are shown newest first.
 * Adding and editing happen in their own activities, reached through the intents the list starts.
 * The tests then drive the list screen's controller through a return with back(), so its rows show
 * the saved change. Gestures on the swipeable rows are simulated with drag, tap and swipeAndTap,
 * and rows are compared as one "name phone;" string.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.Bean.UserItem;
import com.pelnelio.alarm_2.R;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SmsHostsTest extends AppTest {

    /**
     * The list screen's controller is kept so back() can run it through leaving and returning.
     */
    private ActivityController<SmsMainActivity> main;

    /**
     * Saves a host straight into the FinalDb store, before the list screen is started.
     */
    private void store(String name, String phone, String pwd) {
        UserItem host = new UserItem();
        host.setUserName(name);
        host.setUserPhone(phone);
        host.setUserPwd(pwd);
        FinalDb.create(app).save(host);
    }

    /**
     * Runs the lifecycle of leaving and coming back, then idles, so rows saved elsewhere are shown
     * by rows().
     */
    private void back() {
        main.pause().stop().restart().start().resume();
        idle();
    }

    private ListView list() {
        idle();
        return main.get().findViewById(R.id.user_listview);
    }

    /**
     * Joins the laid-out rows in child order as "name phone;", for example "Shop 222;Home 111;".
     */
    private String rows() {
        ListView list = list();
        String s = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            s += ((TextView) row.findViewById(R.id.username)).getText() + " "
                    + ((TextView) row.findViewById(R.id.phone_number)).getText() + ";";
        }
        return s;
    }

    private <T extends Activity> T follow(Class<T> screen) {
        Intent next = nextStarted(main.get());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Fills name, phone and password 1234 and saves; callers check whether the add screen finished
     * and which toast appeared.
     */
    private AddUserActivity add(String name, String phone) {
        click(main.get(), R.id.add_user);
        AddUserActivity add = follow(AddUserActivity.class);
        type(add, R.id.user_edit, name);
        type(add, R.id.phone_edit, phone);
        type(add, R.id.phone_pwd, "1234");
        click(add, R.id.add_user_btn);
        return add;
    }

    @Test
    public void hostsNewestFirstAndRowTapOpensControl() {
        store("Home", "111", "1234");
        store("Shop", "222", "9999");
        main = start(SmsMainActivity.class);
        // Shop, stored second, is listed first.
        assertEquals("Shop 222;Home 111;", rows());
        ListView list = list();
        // Home's row is tapped near its right edge after the first row is dragged. The first tap
        // starts nothing; only the second opens SMSControlActivity with Home's phone and password.
        float home = list.getChildAt(1).getTop() + 30;
        drag(list, list.getChildAt(0).getTop() + 30);
        tap(list, list.getWidth() - 40, home);
        assertNull(nextStarted(main.get()));
        tap(list, list.getWidth() - 40, home);
        Intent control = nextStarted(main.get());
        assertEquals(SMSControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("111", control.getStringExtra("phone"));
        assertEquals("1234", control.getStringExtra("pwd"));
    }

    @Test
    public void addedHostAppearsOnReturn() {
        store("Home", "111", "");
        main = start(SmsMainActivity.class);
        // A 20-character phone is accepted; 21 characters is refused below with Common_PhoneLen.
        assertTrue(add("Shop", "12345678901234567890").isFinishing());
        back();
        assertEquals("Shop 12345678901234567890;Home 111;", rows());
    }

    @Test
    public void addRefusesEmptyLongAndExistingPhones() {
        store("Home", "111", "");
        main = start(SmsMainActivity.class);
        // Each case holds a name, a phone and the expected toast. An empty name or phone, 21
        // digits, and an already stored phone are all refused, and the add screen stays open.
        Object[][] cases = {{"", "222", R.string.Common_AllNotEmpty}, {"Shop", "", R.string.Common_AllNotEmpty},
                {"Shop", "123456789012345678901", R.string.Common_PhoneLen}, {"Shop", "111", R.string.GSM_Add_PhoneExit}};
        for (Object[] c : cases) {
            assertFalse(add((String) c[0], (String) c[1]).isFinishing());
            assertEquals(text((Integer) c[2]), toast());
        }
        back();
        assertEquals("Home 111;", rows());
    }

    @Test
    public void editActionUpdatesRow() {
        store("Home", "111", "");
        store("Shop", "222", "");
        main = start(SmsMainActivity.class);
        // Swiping row 1 and choosing edit opens Home, the record saved first, with ID extra 1.
        swipeAndTap(list(), 1, true);
        EditUserActivity edit = follow(EditUserActivity.class);
        assertEquals(1, edit.getIntent().getIntExtra("ID", 0));
        assertEquals("Home", ((TextView) edit.findViewById(R.id.user_edits)).getText().toString());
        assertEquals("111", ((TextView) edit.findViewById(R.id.phone_edits)).getText().toString());
        type(edit, R.id.user_edits, "Office");
        type(edit, R.id.phone_edits, "222");
        // Changing the phone to 222, which Shop holds, is refused; keeping 111 saves the new name.
        click(edit, R.id.edit_user_btn);
        assertFalse(edit.isFinishing());
        assertEquals(text(R.string.GSM_Add_PhoneExit), toast());
        type(edit, R.id.phone_edits, "111");
        click(edit, R.id.edit_user_btn);
        assertTrue(edit.isFinishing());
        back();
        assertEquals("Shop 222;Office 111;", rows());
    }

    @Test
    public void deleteActionRemovesRowAndRecord() {
        store("Home", "111", "");
        store("Shop", "222", "");
        main = start(SmsMainActivity.class);
        // Deleting row 0 removes Shop from the list and from the store, as a newly started screen
        // still shows only Home.
        swipeAndTap(list(), 0, false);
        assertEquals("Home 111;", rows());
        main = start(SmsMainActivity.class);
        assertEquals("Home 111;", rows());
    }
}
