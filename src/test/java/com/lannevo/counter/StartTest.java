/*
 * Starts the app from a reset state as a launcher would, checks that the counter screen is on top,
 * draws its decor view into a bitmap written to target/screen.png, then presses back and checks
 * that the list below finishes.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, as a launcher does it. The README's start command runs this test, and the
 * screen on top is saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void firstStartShowsTheOnlyCounterAndBackEndsTheApp() throws Exception {
        Host.reset();
        // With nothing stored after reset, the app is expected to open straight onto
        // CounterActivity.
        Activity top = Host.startApp();
        assertEquals(CounterActivity.class, top.getClass());

        View screen = top.getWindow().getDecorView();
        // Native graphics mode and the w360dp-h640dp-xhdpi qualifiers give the decor view real
        // pixels at a fixed size, so the PNG shows the screen as drawn.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Back returns to ListActivity, which must already be finishing, so one back press ends
        // the app.
        top.onBackPressed();
        Activity list = Host.back();
        assertTrue(list instanceof ListActivity && list.isFinishing());
    }
}
