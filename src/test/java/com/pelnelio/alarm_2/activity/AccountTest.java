/*
 * Walks the account flows through the real activities: registering by phone or mail, resetting a
 * forgotten password, changing a password and sending feedback. Each success is confirmed by
 * logging in again with the new credentials. Screens are chained with open(), which clicks, checks
 * the started class and builds the next activity from that exact intent. Refusals are checked by
 * toast text, formatted with the SDK error names as written. Phone flows run with the zh
 * qualifier, while registerByMail expects the phone layout to be gone under the default
 * configuration.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * The started class is asserted before building, so a wrong navigation fails on the name; idle
     * runs work posted during setup before the screen is used.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        click(from, id);
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return next;
    }

    /**
     * This overload reads a view's text; the inherited text(int, ...) used elsewhere formats a
     * string resource instead.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A fresh login screen is started each time, so success depends on the stored account and not
     * on fields filled in by an earlier screen.
     */
    private void assertLogsIn(String name, String pwd) {
        LoginActivity login = start(LoginActivity.class).get();
        type(login, R.id.account, name);
        type(login, R.id.password, pwd);
        click(login, R.id.login);
        assertEquals(text(R.string.Common_LoginSuc), toast());
    }

    /**
     * Right after a code is requested, the button is disabled and shows digits followed by S;
     * advancing the clock 61 seconds must re-enable it and restore the Get Code label.
     */
    private void assertCountdown(Activity screen) {
        View code = screen.findViewById(R.id.verification_btn);
        assertFalse(code.isEnabled());
        assertTrue(text(screen, R.id.verification_btn).matches("\\d+S"));
        idleFor(61000);
        assertTrue(code.isEnabled());
        assertEquals(text(R.string.Common_GetCode), text(screen, R.id.verification_btn));
    }

    /**
     * Runs under the zh qualifier, where the phone fields used here are in play.
     */
    @Test
    @Config(qualifiers = "zh")
    public void registerByPhoneFillsTheLogin() {
        LoginActivity login = start(LoginActivity.class).get();
        RegisterActivity register = open(login, R.id.register, RegisterActivity.class);
        type(register, R.id.phone_et, "13800000000");
        click(register, R.id.verification_btn);
        assertCountdown(register);
        type(register, R.id.verification_et, "1234");
        type(register, R.id.pwd_et, "pass1");
        click(register, R.id.register_btn_phone);
        assertEquals(text(R.string.Register_RegisterSuc), toast());
        assertTrue(register.isFinishing());
        // The register screen was started for result from login; its result code and intent are
        // handed back by hand because separately built Robolectric activities do not pass results
        // to each other.
        ShadowActivity shadow = shadowOf(register);
        shadowOf(login).receiveResult(shadowOf(login).peekNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("13800000000", text(login, R.id.account));
        assertEquals("pass1", text(login, R.id.password));
        assertLogsIn("13800000000", "pass1");
    }

    @Test
    public void registerByMail() {
        RegisterActivity register = start(RegisterActivity.class).get();
        assertEquals(View.GONE, register.findViewById(R.id.phone_layout).getVisibility());
        type(register, R.id.mailbox_et, "me@mail.example");
        type(register, R.id.mail_pwd_et, "pass1");
        click(register, R.id.mail_register_btn);
        assertEquals(text(R.string.Register_RegisterSuc), toast());
        Intent result = shadowOf(register).getResultIntent();
        assertEquals("me@mail.example", result.getStringExtra("RegisterUser"));
        assertEquals("pass1", result.getStringExtra("RegisterPwd"));
        assertLogsIn("me@mail.example", "pass1");
    }

    @Test
    public void refusedRegistrations() {
        // After signIn the mail address is taken, so registering it again must fail with
        // USERNAME_UNAVAILABLE and leave the screen open.
        signIn("me@mail.example", "pass1");
        RegisterActivity register = start(RegisterActivity.class).get();
        type(register, R.id.mailbox_et, "me@mail.example");
        type(register, R.id.mail_pwd_et, "other");
        click(register, R.id.mail_register_btn);
        assertEquals(text(R.string.toast_error_format, "GIZ_SDK_USERNAME_UNAVAILABLE"), toast());
        assertFalse(register.isFinishing());
        // A password of a single space counts as empty and gives the not-empty message.
        type(register, R.id.mail_pwd_et, " ");
        click(register, R.id.mail_register_btn);
        assertEquals(text(R.string.Common_AllNotEmpty), toast());
    }

    @Test
    @Config(qualifiers = "zh")
    public void resetForgottenPasswordByPhone() {
        signIn("13800000000", "pass1");
        ForgotPasswordActivity forgot = open(start(LoginActivity.class).get(), R.id.forgot_pwd, ForgotPasswordActivity.class);
        type(forgot, R.id.phone_et, "13800000000");
        click(forgot, R.id.verification_btn);
        assertCountdown(forgot);
        type(forgot, R.id.verification_et, "1234");
        type(forgot, R.id.pwd_et, "pass2");
        click(forgot, R.id.register_btn_phone);
        assertEquals(text(R.string.RestPwd_RestSuc), toast());
        assertLogsIn("13800000000", "pass2");
    }

    @Test
    public void resetForgottenPasswordByMail() {
        signIn("me@mail.example", "pass1");
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class).get();
        type(forgot, R.id.mailbox_et, "me@mail.example");
        click(forgot, R.id.mail_reset_btn);
        assertEquals(text(R.string.Common_SendSuc), toast());
        // A successful mail reset fills the tip line with the RestPwd_RestFai text, compared
        // exactly as given, while the refused reset below leaves the line empty.
        assertEquals(text(R.string.RestPwd_RestFai), text(forgot, R.id.tip_tv));
    }

    @Test
    public void refusedPasswordResets() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class).get();
        type(forgot, R.id.mailbox_et, "nobody@mail.example");
        click(forgot, R.id.mail_reset_btn);
        assertEquals(text(R.string.toast_error_format, "GIZ_SDK_USER_NOT_EXIST"), toast());
        assertEquals("", text(forgot, R.id.tip_tv));
        type(forgot, R.id.mailbox_et, " ");
        click(forgot, R.id.mail_reset_btn);
        assertEquals(text(R.string.Common_AllNotEmpty), toast());
    }

    /**
     * Each call opens a new change-password screen from user management, so text typed in an
     * earlier attempt is never carried over.
     */
    private ResetPwdActivity changePassword(String old, String new1, String new2) {
        ResetPwdActivity reset = open(start(UserManagementActivity.class).get(), R.id.modify_pwd_layout, ResetPwdActivity.class);
        type(reset, R.id.old_pwd_et, old);
        type(reset, R.id.new_pwd_et1, new1);
        type(reset, R.id.new_pwd_et2, new2);
        click(reset, R.id.change_pwd_btn);
        return reset;
    }

    @Test
    public void changePassword() {
        signIn("13800000000", "pass1");
        changePassword("pass1", "pass2", "pass2");
        assertEquals(text(R.string.UpdatePwd_UpdateSuc), toast());
        assertLogsIn("13800000000", "pass2");
    }

    @Test
    public void refusedPasswordChanges() {
        signIn("13800000000", "pass1");
        // The three refusals cover a wrong old password, mismatched new passwords and a blank
        // confirmation; the final login with pass1 proves none of them changed the password.
        changePassword("wrong", "pass2", "pass2");
        assertEquals(text(R.string.toast_error_format, "GIZ_SDK_USERNAME_PASSWORD_ERROR"), toast());
        changePassword("pass1", "pass2", "pass3");
        assertEquals(text(R.string.UpdatePwd_PwdNotEqual), toast());
        changePassword("pass1", "pass2", " ");
        assertEquals(text(R.string.Common_AllNotEmpty), toast());
        assertLogsIn("13800000000", "pass1");
    }

    @Test
    public void feedback() {
        FeedbackActivity feedback = open(start(UserManagementActivity.class).get(), R.id.feedback_layout, FeedbackActivity.class);
        type(feedback, R.id.phone_et, "13800000000");
        // Only the phone number is filled at first, so the send is refused until the feedback text
        // is typed as well.
        click(feedback, R.id.feedback_btn);
        assertEquals(text(R.string.Common_AllNotEmpty), toast());
        type(feedback, R.id.feedback_et, "The siren is too loud");
        click(feedback, R.id.feedback_btn);
        assertEquals(text(R.string.Common_SendSuc), toast());
    }
}
