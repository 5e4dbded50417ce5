/*
 * One Robolectric test starts SplashScreenActivity at phone size with native graphics, lets its
 * delayed start fire, builds whichever activity the splash started and writes both screens as PNG
 * files under target/screens. The servers from StubServers run for the whole test and are stopped
 * in finally even when a step throws, and the reachability property is set from their store
 * address before the splash is built.
 */
package com.elveren.businessassist_gst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The run behind StartApp: splash, through its delay, to the screen it opens, and each screen saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartRun {

    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        StubServers.start();
        System.setProperty("businessassist.reachability.url", System.getProperty(StubServers.STORE_URL));
        try {
            SCREENS.mkdirs();
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            save(splash, "1-splash");
            // Four seconds of main-looper time are run so that a splash delay of up to that long
            // has fired before the next started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The target class is taken from the intent's component name, so the run follows
            // whichever activity the splash chose.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(screen, "2-" + screen.getClass().getSimpleName());
        } finally {
            StubServers.stop();
        }
    }

    static void save(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with the 360x640dp xxhdpi qualifiers,
        // at three pixels per dp, that is about 1080 by 1920 pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
