/*
 * Runs the app's startup path once and records it without asserting anything. Eight seconds of
 * simulated time let the launcher screen start the next one, which follow opens and waitFor polls
 * until it shows text and its progress dialog is gone. Native graphics mode makes Robolectric draw
 * real pixels for the saved pictures.
 */
package com.torteren.number.lookup.address.map.locator.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would (mvn test -Dtest=Start): the launcher splash, then the home
 * splash it opens once its 8 s have passed; prints each screen and saves its picture under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity splash = Host.launch();
        show(splash, "1-splash");
        // The eight seconds are looper time, so the test does not wait that long in real time.
        Host.idle(8000);
        Activity home = Host.follow();
        // The result of waitFor is not checked, so a home screen still loading after ten seconds
        // is printed as it stands.
        Host.waitFor(() -> !Host.texts(home).isEmpty() && ((com.torteren.number.lookup.address.map.locator.share.BaseActivity) home).progressDialog == null);
        show(home, "2-home");
    }

    private static void show(Activity activity, String name) throws Exception {
        // Prints the screen's class and the path of its saved picture, then every visible text,
        // one per line.
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + Host.screenshot(activity, name) + ")");
        System.out.print(Host.texts(activity));
    }
}
