/*
 * Covers the path from launch to the login screens: the policy dialog on the splash screen, the
 * mode chooser, and the policy pages opened from the login and about screens. Accepting the policy
 * is remembered across splash starts; declining is not. The page helper follows each link's intent
 * into the web view and checks that the named asset exists for the current locale.
 */
package com.pelnelio.alarm_2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.activity.sms.SmsMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void acceptedPolicyGoesToModeChooserAndIsNotAskedAgain() {
        SplashScreen splash = start(SplashScreen.class).get();
        clickIn(latestDialog(), R.id.okView);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Dialog first = latestDialog();
        SplashScreen again = start(SplashScreen.class).get();
        // The second splash creates no new dialog, so the latest one is still the first, and it
        // goes straight to the mode chooser.
        assertSame(first, latestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void declinedPolicyFinishesAndAsksAgain() {
        SplashScreen splash = start(SplashScreen.class).get();
        Dialog first = latestDialog();
        clickIn(first, R.id.cancelView);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
        start(SplashScreen.class);
        // Declining is not remembered: the next splash builds and shows a fresh dialog.
        assertNotSame(first, latestDialog());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void modeChooserOpensWifiAndSmsScreens() {
        MainActivity main = start(MainActivity.class).get();
        click(main, R.id.wifi_layout);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.sms_layout);
        assertEquals(SmsMainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void policyLinksOpenTheEnglishPages() throws Exception {
        policyPages("english");
    }

    @Test
    @Config(qualifiers = "zh")
    public void policyLinksOpenTheChinesePages() throws Exception {
        policyPages("chinese");
    }

    private void policyPages(String language) throws Exception {
        // Both the login screen and the about screen carry the same two links, and each must lead
        // to the same asset names.
        for (Activity from : new Activity[]{start(LoginActivity.class).get(), start(AboutUsActivity.class).get()}) {
            page(from, R.id.privatePolicyTv, "private_policy_" + language + ".html");
            page(from, R.id.userAgreementTv, "user_agreement_" + language + ".html");
        }
    }

    private void page(Activity from, int link, String asset) throws Exception {
        click(from, link);
        Intent intent = nextStarted(from);
        String path = intent.getStringExtra("path");
        assertEquals("file:////android_asset/" + asset, path);
        PrivatePolicyActivity policy = Robolectric.buildActivity(PrivatePolicyActivity.class, intent).setup().get();
        // The policy screen loads exactly the path it was given in the intent.
        assertEquals(path, shadowOf((WebView) policy.findViewById(R.id.policy_web_view)).getLastLoadedUrl());
        // Opening the asset throws an IOException if no page with that name is packaged, which
        // fails the test.
        app.getAssets().open(asset).close();
    }
}
