/*
 * Robolectric tests for the SMS control screens, which send commands as SMS intents instead of
 * through the cloud. Each screen is started with a phone and password. A command goes out when a
 * control is tapped and confirmed, and its body is read back from the next started intent. Several
 * tests reopen a screen to show that the chosen values are stored per phone number and restored.
 * The bodies all share the form password, "#*#", command number, then the command's fields.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SmsCommandsTest extends AppTest {

    private static final String PHONE = "5550001";

    @Before
    public void sms() {
        messagingApp();
    }

    /**
     * Every screen gets PHONE and the password 1234, which is why each expected body begins with
     * 1234.
     */
    private <T extends Activity> T screen(Class<T> type, String phone) {
        Intent intent = new Intent(app, type).putExtra("phone", phone).putExtra("pwd", "1234");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The SMS is checked as a started intent: its data must be smsto: plus PHONE, and its sms_body
     * extra is the command returned.
     */
    private static String sent(Activity a) {
        Intent sms = nextStarted(a);
        assertEquals("smsto:" + PHONE, sms.getDataString());
        return sms.getStringExtra("sms_body");
    }

    /**
     * Most commands ask for confirmation first, so this taps the control, confirms dialog_sure,
     * and then reads the SMS.
     */
    private static String send(Activity a, int id) {
        click(a, id);
        clickIn(latestDialog(), R.id.dialog_sure);
        return sent(a);
    }

    /** Turns the picker to the value, as the user's scroll does. */
    private static void pick(View view, int value) {
        NumberPicker picker = (NumberPicker) view;
        int old = picker.getValue();
        picker.setValue(value);
        // setValue alone does not call the listener, so the change callback is fired by hand with
        // the old and new values.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the boxes in the given order as a string of digits, for example "101" for checked,
     * unchecked, checked.
     */
    private static String boxes(Activity a, int... ids) {
        String s = "";
        for (int id : ids) {
            s += ((CompoundButton) a.findViewById(id)).isChecked() ? 1 : 0;
        }
        return s;
    }

    @Test
    public void armSendsChosenDelay() {
        SMSControlActivity c = screen(SMSControlActivity.class, PHONE);
        click(c, R.id.arm_image);
        pick(latestDialog().findViewById(R.id.arm_picker), 3);
        clickIn(latestDialog(), R.id.dialog_sure);
        // Picker value 3 appears as 30 in the body, after command 2 and arm mode 1.
        assertEquals("1234#*#2#1#30#", sent(c));
        assertEquals(text(R.string.Common_SendSuc), toast());
        assertEquals(text(R.string.Home_ArmStatus), text(c, R.id.state_tv));
    }

    @Test
    public void modesSentAndShownStateRememberedPerNumber() {
        SMSControlActivity c = screen(SMSControlActivity.class, PHONE);
        // Each row holds a button, the mode digit sent after command 2, and the status text shown:
        // disarm 2, stay 3, SOS 4.
        int[][] modes = {{R.id.disarm_image, 2, R.string.Home_DisStatus}, {R.id.stay_image, 3, R.string.Home_StayStatus},
                {R.id.sos_image, 4, R.string.Home_SOSStatus}};
        for (int[] m : modes) {
            assertEquals("1234#*#2#" + m[1], send(c, m[0]));
            assertEquals(text(m[2]), text(c, R.id.state_tv));
        }
        // The last state shown is kept per number: a new screen for PHONE shows SOS, while one for
        // another number does not.
        assertEquals(text(R.string.Home_SOSStatus), text(screen(SMSControlActivity.class, PHONE), R.id.state_tv));
        assertNotEquals(text(R.string.Home_SOSStatus), text(screen(SMSControlActivity.class, "5550002"), R.id.state_tv));
    }

    @Test
    public void sirenSwitchRemembered() {
        // Each send toggles the siren and the choice is kept: the first send asks for 2, and the
        // next screen's send asks for 1.
        assertEquals("1234#*#3#2", send(screen(SMSControlActivity.class, PHONE), R.id.switch_sms_layout));
        assertEquals("1234#*#3#1", send(screen(SMSControlActivity.class, PHONE), R.id.switch_sms_layout));
    }

    @Test
    public void settingsOpenTheirScreensWithPhoneAndPwd() {
        SMSControlActivity c = screen(SMSControlActivity.class, PHONE);
        // setting_radio swaps the menu for the settings list; each entry then starts its screen
        // with phone and pwd passed on.
        click(c, R.id.setting_radio);
        assertEquals(View.VISIBLE, c.findViewById(R.id.set_layout).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.menu_layout).getVisibility());
        Object[][] entries = {{R.id.phone_layout, SMSPhoneActivity.class}, {R.id.delayed_layout, SMSDelayedActivity.class},
                {R.id.language_layout, SMSLanguageActivity.class}, {R.id.apn_layout, SMSAPNActivity.class},
                {R.id.garbled_layout, SMSGarbledActivity.class}};
        for (Object[] e : entries) {
            click(c, (Integer) e[0]);
            Intent next = nextStarted(c);
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            assertEquals(PHONE, next.getStringExtra("phone"));
            assertEquals("1234", next.getStringExtra("pwd"));
        }
    }

    @Test
    public void alarmPhonesSentAndRememberedPerNumber() {
        SMSPhoneActivity p = screen(SMSPhoneActivity.class, PHONE);
        type(p, R.id.number_gsm_edit1, " 555 ");
        type(p, R.id.number_gsm_edit2, "666");
        // After the leading 1, the body holds five entries, each a flag digit (phone 2 plus SMS 1)
        // followed by the number. Row 1 with both gives 3555, row 2 with phone only gives 2666,
        // row 3 with SMS only and no number gives 1, and rows 4 and 5 give 0. The spaces around
        // 555 are trimmed.
        for (int id : new int[]{R.id.phone_gsm_check1, R.id.sms_gsm_check1, R.id.phone_gsm_check2, R.id.sms_gsm_check3}) {
            click(p, id);
        }
        assertEquals("1234#*#5#13555,2666,1,0,0,", send(p, R.id.set_gsm_number));
        p = screen(SMSPhoneActivity.class, PHONE);
        assertEquals("555", text(p, R.id.number_gsm_edit1));
        assertEquals("666", text(p, R.id.number_gsm_edit2));
        // The eight boxes, read in the listed order (which ends with phone_gsm_check4 and
        // sms_gsm_check5), come back as 11100100.
        assertEquals("11100100", boxes(p, R.id.phone_gsm_check1, R.id.sms_gsm_check1, R.id.phone_gsm_check2,
                R.id.sms_gsm_check2, R.id.phone_gsm_check3, R.id.sms_gsm_check3, R.id.phone_gsm_check4, R.id.sms_gsm_check5));
        // A different number starts with empty fields.
        assertEquals("", text(screen(SMSPhoneActivity.class, "5550002"), R.id.number_gsm_edit1));
    }

    @Test
    public void delaySentAndRemembered() {
        SMSDelayedActivity d = screen(SMSDelayedActivity.class, PHONE);
        // Picker value 30 shows as 30, is sent after command 4, and is shown again on reopening.
        pick(d.findViewById(R.id.delayed_sms_picker), 30);
        assertEquals("30", text(d, R.id.delayed_sms_tv));
        assertEquals("1234#*#4#1#30#", send(d, R.id.set_sms_delayed));
        assertEquals("30", text(screen(SMSDelayedActivity.class, PHONE), R.id.delayed_sms_tv));
    }

    @Test
    public void languageSentAndRemembered() {
        SMSLanguageActivity l = screen(SMSLanguageActivity.class, PHONE);
        // Chinese starts checked; choosing English sends 1 after command 1 and is remembered.
        assertEquals("01", boxes(l, R.id.radio_sms_en, R.id.radio_sms_ch));
        click(l, R.id.radio_sms_en);
        assertEquals("1234#*#1#1", send(l, R.id.set_sms_language));
        assertEquals("10", boxes(screen(SMSLanguageActivity.class, PHONE), R.id.radio_sms_en, R.id.radio_sms_ch));
    }

    @Test
    public void apnFromOperatorListSent() {
        SMSAPNActivity a = screen(SMSAPNActivity.class, PHONE);
        // Sending before an operator is chosen only toasts Apn_Error. Picking the third of eight
        // operators fills the account and sends the operator's fields comma-separated after
        // command 6.
        click(a, R.id.send_apn_btn);
        assertEquals(text(R.string.Apn_Error), toast());
        click(a, R.id.select_apn);
        ListView list = latestDialog().findViewById(R.id.apn_listview);
        assertEquals(8, list.getCount());
        assertEquals("China Telecom", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        // A click with a null view still selects position 2 and dismisses the dialog.
        list.performItemClick(null, 2, 2);
        assertFalse(latestDialog().isShowing());
        assertEquals("ctnet@mycdma.cn", text(a, R.id.enter_account));
        assertEquals("1234#*#6#1ctnet,ctnet@mycdma.cn,vnet.mobi,#777,", send(a, R.id.set_sms_apn));
    }

    @Test
    public void characterSetSentAndRemembered() {
        SMSGarbledActivity g = screen(SMSGarbledActivity.class, PHONE);
        int[] radios = {R.id.radio_default_en, R.id.radio_garbled_en, R.id.radio_garbled_ch};
        // The default English radio starts checked; choosing the Chinese set sends command 7 and
        // is remembered.
        assertEquals("100", boxes(g, radios));
        click(g, R.id.radio_garbled_ch);
        assertEquals("1234#*#7#1#1,167,0,8#", send(g, R.id.set_sms_garbled));
        assertEquals("001", boxes(screen(SMSGarbledActivity.class, PHONE), radios));
    }
}
