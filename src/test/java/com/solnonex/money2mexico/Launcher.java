/*
 * Runs as a program: main runs the single test through JUnit, prints any failure traces and exits
 * with 0 or 1. Under Robolectric's runner, the test starts the main screen at a fixed 411 by 800
 * dp size with native graphics, lets the fetch finish, prints the action bar title and every
 * visible non-empty text, and saves the drawn screen as a PNG under target.
 */
package com.solnonex.money2mexico;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonex.money2mexico.activity.PesoMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: mvn -q test-compile exec:java. Robolectric hosts the app; the rate server stand-in
 * serves the feed. Prints the texts on the first screen and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class Launcher {

    public static void main(String[] args) {
        // Runs the test through JUnitCore so that the Robolectric runner sets up the Android
        // environment, which a plain call to start would not have.
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code tells the shell whether the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server must be up so that the first screen shows fetched rates rather than an error.
        RateFeeds.serverUp(true);
        PesoMainActivity activity = Robolectric.buildActivity(PesoMainActivity.class).setup().get();
        // Idle lets the fetch's posted result update the views before they are read and drawn.
        RateFeeds.idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        printTexts(screen);
        // The bitmap takes the size of the laid-out window. Drawing real pixels into it needs the
        // native graphics mode set on the class.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        // try-with-resources closes the file even when compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view with no visible area is skipped together with all its children, so text on pages
        // that are not showing is not printed.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
