/*
 * Runs the app's launch path under Robolectric with native graphics on a 360x640dp xhdpi
 * configuration, so views get real sizes and can be drawn into a bitmap. start() builds the splash
 * activity and handles any dialog it shows. It then reads which activity the splash asked for and
 * builds that one from the same intent, so extras reach it unchanged. The recursive text printer
 * serves both the dialog and the final screen. The final screen is set up and the main looper
 * idled before its decor view is read and drawn.
 */
package com.pelnelio.alarm_2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelio.alarm_2.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not one of the tests: launches SplashScreen as the launcher would,
 * accepts the privacy dialog of a first run, then starts the screen the app asks for (the mode chooser,
 * MainActivity), prints its texts and saves a PNG of it to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // getLatestDialog returns null when no dialog was shown, so a run without the first-run
        // prompt goes straight to reading the started activity.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            System.out.println("== First run: privacy dialog ==");
            printTexts(privacy.getWindow().getDecorView());
            privacy.findViewById(R.id.okView).performClick();
        }
        // Read only after the dialog is handled, so an activity started by the OK click is the one
        // picked up.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The component name is turned into a class and narrowed with asSubclass, which throws
        // ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        // Idling runs work posted to the main thread during setup, so the screen's texts and
        // layout are settled before they are printed and drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = shown.getWindow().getDecorView();
        System.out.println("== " + screen.getSimpleName() + " ==");
        printTexts(root);
        // The bitmap takes the laid-out size of the decor view; createBitmap throws if either size
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/" + screen.getSimpleName() + ".png");
        // mkdirs creates target/start relative to the working directory; its result is ignored, so
        // an existing folder is fine.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so blank input fields still print their
            // prompt; an empty hint prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, giving a depth-first listing from top of the
            // hierarchy down.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
