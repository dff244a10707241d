/*
 * Checks the login screen. A correct sign-in opens the device list; refused inputs show the
 * matching toast and open nothing. The remember-password box decides whether the next login screen
 * is prefilled. Recreating or closing the screen while another screen sits below it leaves the
 * process running. Every case first registers the test account with signIn, except the lifecycle
 * case, which only opens the screen from the mode chooser.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Intent;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginOpensDeviceList() {
        signIn("13800000000", "pass1");
        LoginActivity login = start(LoginActivity.class).get();
        type(login, R.id.account, "13800000000");
        type(login, R.id.password, "pass1");
        click(login, R.id.login);
        idle();
        assertEquals(text(R.string.Common_LoginSuc), toast());
        Intent next = nextStarted(login);
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rotatingOrLeavingLoginKeepsTheAppRunning() {
        MainActivity main = start(MainActivity.class).get();
        click(main, R.id.wifi_layout);
        // The login screen is built from the intent the mode chooser started, as a user would
        // reach it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, nextStarted(main)).setup();
        shadowOf(login.get()).setIsTaskRoot(false); // the mode chooser is below it
        login.recreate();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // recreate makes a new activity instance, so the task-root flag is set again on it before
        // finishing.
        shadowOf(login.get()).setIsTaskRoot(false);
        login.get().finish();
        login.pause().stop().destroy();
        // Neither recreating the screen nor finishing and destroying it may kill the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void rememberPasswordFillsTheNextLogin() {
        signIn("13800000000", "pass1");
        LoginActivity next = login(true);
        assertEquals("13800000000", field(next, R.id.account));
        assertEquals("pass1", field(next, R.id.password));
        // The second login unchecks the box, and the screen after it starts with empty fields, so
        // remembering is cleared, not only skipped.
        next = login(false);
        assertEquals("", field(next, R.id.account));
        assertEquals("", field(next, R.id.password));
    }

    private LoginActivity login(boolean remember) {
        LoginActivity login = start(LoginActivity.class).get();
        type(login, R.id.account, "13800000000");
        type(login, R.id.password, "pass1");
        ((CheckBox) login.findViewById(R.id.save_pwd)).setChecked(remember);
        click(login, R.id.login);
        // A fresh login screen is started right after the click to see what was stored.
        LoginActivity next = start(LoginActivity.class).get();
        assertEquals(remember, ((CheckBox) next.findViewById(R.id.save_pwd)).isChecked());
        return next;
    }

    private static String field(LoginActivity login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void refusedLogins() {
        signIn("13800000000", "pass1");
        LoginActivity login = start(LoginActivity.class).get();
        type(login, R.id.account, "13800000000");
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // Wrong password: the SDK error name is shown through toast_error_format, and no screen
        // opens.
        assertEquals(text(R.string.toast_error_format, "GIZ_SDK_USERNAME_PASSWORD_ERROR"), toast());
        assertNull(nextStarted(login));
        // A password of only spaces counts as empty, as does an empty account.
        type(login, R.id.password, "  ");
        click(login, R.id.login);
        assertEquals(text(R.string.Login_NameNotEmpty), toast());
        type(login, R.id.account, "");
        type(login, R.id.password, "pass1");
        click(login, R.id.login);
        assertEquals(text(R.string.Login_NameNotEmpty), toast());
    }
}
