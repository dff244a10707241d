/*
 * Checks that MySurfaceView draws a bitmap whole and scaled to keep its aspect ratio within the
 * surface, and that drawing still works after the surface is destroyed and created again. A
 * dynamic proxy implements SurfaceHolder and answers lockCanvas with a canvas subclass that
 * records the rectangles passed to drawBitmap. Every other holder method returns null. The view is
 * subclassed so getHolder returns that proxy.
 */
package com.pelnelio.alarm_2.View;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.pelnelio.alarm_2.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

public class MySurfaceViewTest extends AppTest {

    @Test
    public void frameDrawnWholeKeepingItsShape() {
        // Slot 0 keeps the last source rectangle and slot 1 the last destination, copied at call
        // time so later changes by the view cannot alter them.
        final Rect[] drawn = new Rect[2];
        final Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[0] = new Rect(src);
                drawn[1] = new Rect(dst);
            }
        };
        final SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, m, args) -> m.getName().equals("lockCanvas") ? canvas : null);
        MySurfaceView view = new MySurfaceView(app, Robolectric.buildAttributeSet().build()) {
            @Override
            public SurfaceHolder getHolder() {
                return surface;
            }
        };
        // Worked example: a 100x50 bitmap on a 200x200 surface scales by 2 to 200x100 and is
        // centred vertically, top (200-100)/2 = 50, giving destination 0,50,200,150.
        view.surfaceChanged(surface, 0, 200, 200);
        view.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 100, 50);
        assertEquals(new Rect(0, 0, 100, 50), drawn[0]);
        assertEquals(new Rect(0, 50, 200, 150), drawn[1]);

        view.surfaceDestroyed(surface);
        view.surfaceCreated(surface);
        // Cleared so the next assertion proves a fresh draw happened after the surface was
        // recreated.
        drawn[0] = null;
        view.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 100, 50);
        assertEquals(new Rect(0, 0, 100, 50), drawn[0]);
    }
}
