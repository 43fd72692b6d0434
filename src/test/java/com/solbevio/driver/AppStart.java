package com.solbevio.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solbevio.driver.screens.common.controller.DagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start command (see README), not a test: starts the backend replacement with a seed file,
 * then SolbeVioApp and the launcher DagActivity as Android does, follows each activity that one
 * starts until the app settles, prints the texts of the screen it lands on and writes a PNG of it.
 * The phone's part: permissions granted, the GPS provider on with a fix, a driver logged in (or not).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String uid = System.getProperty("start.uid", "");
        Phone.reset(Paths.get(System.getProperty("start.seed", Phone.SEED.toString())), uid.isEmpty() ? null : uid);
        Activity screen = Robolectric.buildActivity(DagActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int quiet = 0; quiet < 20; ) {
            Phone.fix(23.7561, 90.3872, System.currentTimeMillis());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                quiet = 0;
            } else {
                quiet++;
            }
        }
        View root = screen.getWindow().getDecorView().getRootView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Phone.texts(root)) {
            System.out.println("  " + text);
        }
        String png = System.getProperty("start.png", "target/screen.png");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
