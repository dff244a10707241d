/*
 * Base for Robolectric tests of the app. Before each test it resets the GizWifiSDK and
 * MessageCenter singletons by reflection, and it offers helpers that drive the SDK and the main
 * looper. The helpers build on each other: controlledPanel signs in, adds a panel and subscribes
 * to it, and open then starts a screen with that panel in its Intent. Most UI helpers run the main
 * looper after acting, so posted callbacks, dialogs and toasts exist by the time the test checks
 * them.
 */
package com.pelnelio.alarm_2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.pelnelio.alarm_2.SDKInit.MessageCenter;
import com.pelnelio.alarm_2.Utils.SingletonCommon;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground for the tests: a fresh cloud stand-in per test, the main looper, the signed-in
 * account and panel the Wi-Fi screens need, and small UI helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context app;
    /**
     * Set only by signIn; it stays null in tests that never sign in.
     */
    protected String token;

    /**
     * Runs before every test. Nulling the static instance fields drops the objects used by earlier
     * tests.
     */
    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clearStatic(GizWifiSDK.class, "instance");
        clearStatic(MessageCenter.class, "instance");
    }

    /**
     * Works only on a static field, since set receives a null target. getDeclaredField throws if
     * the name does not exist.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * idle runs only tasks already due; idleFor also advances the clock, so delayed posts within
     * that time run too.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An account on the cloud, signed in, with its uid and token saved as LoginActivity saves them. */
    protected void signIn(String name, String pwd) {
        // SDK results arrive through the listener while the looper runs, so they are captured in
        // an array the anonymous class can write to.
        final String[] answer = new String[2];
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                answer[0] = uid;
                answer[1] = token;
            }
        });
        GizWifiSDK.sharedInstance().registerUser(name, pwd, "1234", GizUserAccountType.GizUserPhone);
        GizWifiSDK.sharedInstance().userLogin(name, pwd);
        // The looper must run here so that didUserLogin fires before the listener is removed.
        idle();
        // Cleared so that this listener does not catch SDK callbacks meant for the screens under
        // test.
        GizWifiSDK.sharedInstance().setListener(null);
        token = answer[1];
        // Stored under the keys "Uid" and "Token", which the doc comment says match what
        // LoginActivity saves.
        SingletonCommon.getInstance(app).saveAppStringData("Uid", answer[0]);
        SingletonCommon.getInstance(app).saveAppStringData("Token", token);
    }

    /** A panel configured onto the network and bound to the signed-in account. */
    protected GizWifiDevice addPanel() {
        final GizWifiDevice[] panel = new GizWifiDevice[1];
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
                panel[0] = device;
            }
        });
        // AirLink onboarding for the network "home" with a 120-second timeout.
        GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy("home", "secret", GizWifiConfigureMode.GizWifiAirLink,
                null, 120, null, true);
        // If no device arrives within these 3000 ms, panel[0] stays null and null is returned.
        idleFor(3000);
        GizWifiSDK.sharedInstance().setListener(null);
        return panel[0];
    }

    /** A signed-in account with one bound panel that the app has subscribed to (controllable). */
    protected GizWifiDevice controlledPanel() {
        signIn("13800000000", "pass1");
        GizWifiDevice panel = addPanel();
        // The subscription result is delivered on the looper, hence the idle before returning.
        panel.setSubscribe(true);
        idle();
        return panel;
    }

    /** Opens a control screen for the panel, as the control screen starts it, and lets it settle. */
    protected <T extends Activity> T open(Class<T> screen, GizWifiDevice panel) {
        // The panel travels under the key "GizWifiDevice". setup takes the activity through
        // create, start and resume.
        Intent intent = new Intent(app, screen).putExtra("GizWifiDevice", panel);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Like open, but with a plain Intent carrying no extras. The controller is returned so the
     * test can drive further lifecycle steps.
     */
    protected static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        idle();
        return controller;
    }

    /** The panel reports data points (name, value, name, value, ...). */
    protected static void report(GizWifiDevice panel, Object... points) {
        // The points alternate name and value, so report(panel, "a", 1) gives {a=1}. An odd count
        // throws on the last name, because points[i + 1] is out of range.
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<String, Object>();
        for (int i = 0; i < points.length; i += 2) {
            data.put((String) points[i], points[i + 1]);
        }
        panel.panelReport(data, null);
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // dispatchTouchEvent goes through the list's interception and touch handling as a real
        // finger would; every event is made with times 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger drags a list's row at height y to the left. */
    protected static void drag(ListView list, float y) {
        // The first move is a 50-pixel step and the row ends 200 pixels left of the press. The 300
        // ms wait outlasts SlideListView's 200 ms snap.
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        idleFor(300);
    }

    protected static void tap(ListView list, float x, float y) {
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idleFor(300);
    }

    /** Slides a list's row open by touch and taps its revealed left or right action. */
    protected static void swipeAndTap(ListView list, int row, boolean left) {
        // The drag lands 30 pixels below the row's top, inside the row as long as the row is
        // taller than that.
        float y = list.getChildAt(row).getTop() + 30;
        drag(list, y);
        // The tap lands 40 or 120 pixels from the list's right edge, over the revealed right or
        // left action.
        tap(list, list.getWidth() - (left ? 120 : 40), y);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(int resId, Object... args) {
        return app.getString(resId, args);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The phone is on Wi-Fi (true) or on mobile data (false). */
    protected void network(boolean wifi) {
        // Makes ConnectivityManager report a connected Wi-Fi or mobile network as the active one.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** A messaging app that takes smsto: intents, so the SMS screens hand their message to it. */
    protected void messagingApp() {
        // Registers an activity for SENDTO with the smsto scheme and the default category, so the
        // SMS screens find a handler when they resolve their Intent.
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, filter);
        } catch (Exception e) {
            // The checked exception is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The SMS body that the screen handed to the messaging app. */
    protected static String sentSms(Activity activity) {
        // Takes the next started activity, which consumes that Intent; it returns null when
        // nothing was started.
        Intent sent = nextStarted(activity);
        return sent == null ? null : sent.getStringExtra("sms_body");
    }

    /** The data points the panel holds now, from its answer to a status request; the screen keeps its listener. */
    @SuppressWarnings("unchecked")
    protected static ConcurrentHashMap<String, Object> panelData(GizWifiDevice panel) {
        // The screen's listener is read from the private field and swapped for one that collects
        // the status answer. After idle it is put back, so the open screen keeps receiving
        // callbacks.
        final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<String, Object>();
        try {
            Field field = GizWifiDevice.class.getDeclaredField("listener");
            field.setAccessible(true);
            Object screen = field.get(panel);
            panel.setListener(new GizWifiDeviceListener() {
                @Override
                public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                        ConcurrentHashMap<String, Object> dataMap, int sn) {
                    // The status answer nests the data points under the key "data".
                    data.putAll((ConcurrentHashMap<String, Object>) dataMap.get("data"));
                }
            });
            panel.getDeviceStatus(null);
            idle();
            field.set(panel, screen);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return data;
    }

    /** Lets MediaPlayer play the learn result sounds under Robolectric. */
    protected static void sounds() {
        // Every media source gets a 300 ms duration and no preparation delay, so playback can
        // start without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }
}
