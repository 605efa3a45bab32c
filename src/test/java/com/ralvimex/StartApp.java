/*
 * Runs the app as a device start, and also serves as the helper the other tests use to launch
 * activities and wait for them. start copies the saved data folder into Robolectric's data
 * directory and launches the launcher intent. It then taps each -Dtaps id on the front screen,
 * writes a PNG, prints the visible texts, and copies the data back so the next run sees it. launch
 * builds an activity from an intent's component class and settles it. settle idles the main looper
 * until it is quiet, then launches any activity started meanwhile, so the two call each other down
 * a chain of started screens.
 */
package com.ralvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import stockapp.StockAppServer;

/**
 * The host's part of a start, as Android does it: the app's data folder kept between starts
 * (target/device/APP_ID), the application created from the manifest, the launcher activity
 * started from its MAIN/LAUNCHER intent, every activity the app starts brought up in turn, the
 * taps given in -Dtaps (view id names) made on the screen in front, then a PNG of the screen
 * (target/screen.png) and its visible text. The server stand-in runs and the JVM points at it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StockAppServer.startAndPointJvm();
        // The app id defaults to com.ralvimex and names both the kept device folder and the temp
        // data directory.
        String appId = System.getProperty("app.id", "com.ralvimex");
        Path device = new File("target/device/" + appId).toPath();
        Path data = RuntimeEnvironment.getTempDirectory().createIfNotExists(appId + "-dataDir");
        // On a first run the device folder does not exist, and copyTree copies nothing.
        copyTree(device, data);

        Activity front = launch(AppSteps.launcher());
        // An empty or unset property splits into one empty string, which the next line skips.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) continue;
            // Names are looked up as id resources in the com.ralvimex package, whatever app.id is.
            front.findViewById(front.getResources().getIdentifier(tap, "id", "com.ralvimex")).performClick();
            front = settle(front);
        }

        View root = front.getWindow().getDecorView();
        // Draws the decor view into a bitmap of its own size; NATIVE graphics mode makes the
        // drawing real.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + front.getClass().getSimpleName() + " (target/screen.png)");
        for (TextView t : AppSteps.all(root, TextView.class)) { // on screen, or a list row as its adapter builds it
            // A detached TextView is a list row built by its adapter and is printed as is. An
            // attached one is printed only if part of it is visible on screen.
            if (t.length() > 0 && (!t.isAttachedToWindow() || t.getGlobalVisibleRect(new Rect()))) System.out.println("  " + t.getText());
        }
        // Copies the data directory back so the next start sees what this run stored.
        copyTree(data, device);
    }

    public static Activity launch(Intent intent) throws Exception {
        return settle(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
    }

    /**
     * Lets the main looper and the requests finish (until the looper has been quiet for a second,
     * 20 s at most), then brings up each activity started meanwhile.
     */
    public static Activity settle(Activity front) throws Exception {
        // Each pass waits 50 ms. Twenty quiet passes in a row make one second, and the 400-pass
        // cap makes at most 20 s. Busyness is read before idle(), so a pass that found queued
        // tasks resets the count.
        for (int quiet = 0, i = 0; quiet < 20 && i < 400; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            quiet = busy ? 0 : quiet + 1;
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only one started intent is taken per call. Launching it settles again, which follows any
        // further starts. An intent without a component, such as an implicit one, is not launched
        // and the current front is kept.
        return next == null || next.getComponent() == null ? front : launch(next);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        // A missing source folder means nothing to copy.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Resolving by string lets the source and target sit on different file system
                // providers.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
