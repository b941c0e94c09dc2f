/*
 * Resolves the launcher activity from the package manager, so it always starts whatever the
 * manifest declares. It runs that activity through its full setup under Robolectric and keeps the
 * main looper turning for about two seconds so that network answers can arrive. It then prints the
 * visible texts in layout order and renders the window into a 720 by 1280 bitmap saved as a PNG.
 */
package com.valvaria.scmcapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity under
 * Robolectric, prints the texts the screen shows and writes a screenshot to target/screenshot.png.
 * Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.freshServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // The condition is always true, so each waitFor call just idles the main looper once. The
        // 50 ms sleep gives OkHttp's threads time to post their answers, and this repeats for two
        // seconds of wall time.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            TestSupport.waitFor("main looper", () -> true);
            Thread.sleep(50);
        }

        System.out.println("Started " + screen.getName() + "; it shows:");
        for (String text : TestSupport.texts(activity)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        // The window's size is set explicitly with EXACTLY specs and then laid out, so that draw
        // fills the whole bitmap at 720 by 1280.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. FileOutputStream throws if the
        // target directory does not exist.
        File png = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
