/*
 * Opens each panel settings screen for a simulated panel that has reported some points. Each test
 * then checks what the screen shows and what pressing its Set control writes back, read through
 * panelData. The siren, voice prompt, alarm number, delay, language and wired output screens are
 * covered. The alarm number tests also pin down the byte layout that number builds for comparison:
 * a mode byte whose bit 2 means call and bit 1 means SMS, followed by the digits.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PanelSettingsTest extends AppTest {

    /**
     * Data point names for the five alarm numbers, index-aligned with EDITS.
     */
    private static final String[] PHONES = {"AddPhoneNumber1", "AddPhoneNumber2", "AddPhoneNumber3", "AddphoneNumber4",
            "AddPhoneNumber5"};
    private static final int[] EDITS = {R.id.number_edit1, R.id.number_edit2, R.id.number_edit3, R.id.number_edit4,
            R.id.number_edit5};
    /**
     * Only the first four numbers have call and SMS boxes; the fifth is always written with mode 0
     * in these tests.
     */
    private static final int[] CALLS = {R.id.phone_check1, R.id.phone_check2, R.id.phone_check3, R.id.phone_check4};
    private static final int[] SMS = {R.id.sms_check1, R.id.sms_check2, R.id.sms_check3, R.id.sms_check4};

    private static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    private static byte[] number(int mode, String digits) {
        // Builds the panel's number format: one mode byte followed by the digits, one byte per
        // character. For example, number(3, "123") gives {3, 49, 50, 51}.
        return ((char) mode + digits).getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void sirenLearnIsWritten() {
        GizWifiDevice panel = controlledPanel();
        report(panel, "Siren_LEARN", 1);
        SirenActivity siren = open(SirenActivity.class, panel);
        click(siren, R.id.siren_learn_btn);
        assertEquals(text(R.string.Common_LaunchSuc), toast());
        // Learning writes Siren_LEARN back as 0 after the panel reported 1.
        assertEquals(0, panelData(panel).get("Siren_LEARN"));
    }

    @Test
    public void voicePromptBoxesShowAndSetAllThree() {
        GizWifiDevice panel = controlledPanel();
        report(panel, "Vol_Prompt_ARM", true, "Vol_Prompt_Alarm", false, "Vol_Prompt_SMS", true);
        FunctionSwitchActivity screen = open(FunctionSwitchActivity.class, panel);
        assertTrue(checked(screen, R.id.arm_check));
        assertFalse(checked(screen, R.id.alarm_check));
        assertTrue(checked(screen, R.id.sms_check));
        // Each click toggles its box, so ARM goes from true to false and Alarm from false to true,
        // while SMS is untouched.
        click(screen, R.id.arm_check);
        click(screen, R.id.alarm_check);
        click(screen, R.id.set_function);
        Map<String, Object> data = panelData(panel);
        assertEquals(false, data.get("Vol_Prompt_ARM"));
        assertEquals(true, data.get("Vol_Prompt_Alarm"));
        // All three points are written, even the unchanged SMS one.
        assertEquals(true, data.get("Vol_Prompt_SMS"));
    }

    @Test
    public void alarmPhonesShowWhatThePanelHoldsAndSetWritesAll() {
        GizWifiDevice panel = controlledPanel();
        // The reported value is padded with zeros to 16 bytes; the screen shows only the digits
        // and reads mode 3 as both boxes checked.
        report(panel, "AddPhoneNumber1", Arrays.copyOf(number(3, "123"), 16));
        AlarmPhoneActivity screen = open(AlarmPhoneActivity.class, panel);
        assertEquals("123", textOf(screen, R.id.number_edit1));
        assertTrue(checked(screen, R.id.phone_check1) && checked(screen, R.id.sms_check1));
        String[] typed = {"110", "+8613800000000", "", "4444", "55555"};
        for (int i = 0; i < 5; i++) {
            type(screen, EDITS[i], typed[i]);
        }
        click(screen, R.id.set_phone_number);
        Map<String, Object> data = panelData(panel);
        for (int i = 0; i < 5; i++) {
            // Row 1 keeps the reported mode 3, the other rows have no box checked, and an empty
            // field is written as the mode byte alone.
            assertArrayEquals(number(i == 0 ? 3 : 0, typed[i]), (byte[]) data.get(PHONES[i]));
        }
        // A fresh screen shows every number as written, including the empty one and the leading
        // plus sign.
        AlarmPhoneActivity again = open(AlarmPhoneActivity.class, panel);
        for (int i = 0; i < 5; i++) {
            assertEquals(typed[i], textOf(again, EDITS[i]));
        }
    }

    @Test
    public void modeByteIsPhoneTwoPlusSmsOneBothWays() {
        GizWifiDevice panel = controlledPanel();
        AlarmPhoneActivity screen = open(AlarmPhoneActivity.class, panel);
        // The row index doubles as the mode: bit 2 is the call box and bit 1 the SMS box, so row 2
        // has only call checked and row 1 only SMS.
        for (int mode = 0; mode < 4; mode++) {
            ((CheckBox) screen.findViewById(CALLS[mode])).setChecked((mode & 2) != 0);
            ((CheckBox) screen.findViewById(SMS[mode])).setChecked((mode & 1) != 0);
        }
        click(screen, R.id.set_phone_number);
        Map<String, Object> data = panelData(panel);
        for (int mode = 0; mode < 4; mode++) {
            assertEquals(mode, ((byte[]) data.get(PHONES[mode]))[0]);
        }
        // The reverse direction, on the open screen: a one-byte value is just the mode, so row 1
        // getting 2 shows call checked and SMS unchecked.
        report(panel, PHONES[0], new byte[] {3}, PHONES[1], new byte[] {2}, PHONES[2], new byte[] {1},
                PHONES[3], new byte[] {0});
        for (int row = 0; row < 4; row++) {
            assertEquals(((3 - row) & 2) != 0, checked(screen, CALLS[row]));
            assertEquals(((3 - row) & 1) != 0, checked(screen, SMS[row]));
        }
    }

    @Test
    public void alarmDelayShowsAndSetsThePickedValue() throws Exception {
        GizWifiDevice panel = controlledPanel();
        report(panel, "AlarmDelayTime", 30);
        DelayedActivity screen = open(DelayedActivity.class, panel);
        NumberPicker picker = screen.findViewById(R.id.delayed_picker);
        assertEquals(30, picker.getValue());
        assertEquals("30", textOf(screen, R.id.delayed_tv));
        // NumberPicker has no public getter for its listener, so reflection reads the field to
        // simulate a user scroll from 30 to 45.
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) listener.get(picker)).onValueChange(picker, 30, 45);
        assertEquals("45", textOf(screen, R.id.delayed_tv));
        // The picker itself was never set to 45, so the written value comes from the change the
        // listener received.
        click(screen, R.id.set_delayed);
        assertEquals(45, panelData(panel).get("AlarmDelayTime"));
    }

    @Test
    public void languageShowsReportedAndWritesChosenIndex() {
        int[] radios = {R.id.radio_en, R.id.radio_ch, R.id.radio_ge, R.id.radio_ru, R.id.radio_sp, R.id.radio_po,
                R.id.radio_it, R.id.radio_fr};
        GizWifiDevice panel = controlledPanel();
        LanguageActivity screen = open(LanguageActivity.class, panel);
        // Each round first reports a different language, (i + 3) % 8, so the checked radio must
        // move before Set writes i. For example, i = 6 reports 1, which checks radio_ch; clicking
        // radio_it then writes 6.
        for (int i = 0; i < 8; i++) {
            report(panel, "SystemLanguage", (i + 3) % 8);
            assertTrue(checked(screen, radios[(i + 3) % 8]));
            click(screen, radios[i]);
            click(screen, R.id.set_language);
            assertEquals(i, panelData(panel).get("SystemLanguage"));
        }
    }

    @Test
    public void guardWritesModeZeroAndColoursFollowTheMode() {
        GizWifiDevice panel = controlledPanel();
        report(panel, "VoltageOutputMode", 1, "VoltageOutputCtrl", 3);
        WiredActivity screen = open(WiredActivity.class, panel);
        TextView guard = screen.findViewById(R.id.guard_text);
        TextView motor = screen.findViewById(R.id.motor_text);
        // With mode 1 the motor text is black and the guard text gray; clicking guard writes mode
        // 0 and control 1 and swaps the colours.
        assertEquals(app.getColor(R.color.gray), guard.getCurrentTextColor());
        assertEquals(app.getColor(R.color.black), motor.getCurrentTextColor());
        click(screen, R.id.guard_layout);
        Map<String, Object> data = panelData(panel);
        assertEquals(0, data.get("VoltageOutputMode"));
        assertEquals(1, data.get("VoltageOutputCtrl"));
        assertEquals(app.getColor(R.color.black), guard.getCurrentTextColor());
        assertEquals(app.getColor(R.color.gray), motor.getCurrentTextColor());
    }

    @Test
    public void motorTogglesOnTheLastReportedCtrl() {
        GizWifiDevice panel = controlledPanel();
        report(panel, "VoltageOutputMode", 0, "VoltageOutputCtrl", 3);
        WiredActivity screen = open(WiredActivity.class, panel);
        // From a reported control of 3, each motor click writes mode 1 and alternates the control:
        // first 2, then 3.
        click(screen, R.id.motor_layout);
        assertEquals(1, panelData(panel).get("VoltageOutputMode"));
        assertEquals(2, panelData(panel).get("VoltageOutputCtrl"));
        click(screen, R.id.motor_layout);
        assertEquals(3, panelData(panel).get("VoltageOutputCtrl"));
    }
}
