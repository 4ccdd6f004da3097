/*
 * Provides the device's side for tests under Robolectric. launch and follow turn intents into
 * activity classes and build them through open, while idle and waitFor drive the main looper so
 * posted work and results from background threads run. texts and screenshot read the built view
 * tree. All members are static and keep no state of their own; they share only Robolectric's
 * application and main looper.
 */
package com.torteren.number.lookup.address.map.locator.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a device does for the app here: starts the launcher the manifest names, opens the screens
 * the app starts, runs the main thread while background work finishes, and reads the screen.
 */
public final class Host {

    private Host() {
    }

    /** Starts the activity the manifest registers for MAIN/LAUNCHER. */
    public static Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; if the manifest registers none, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // The resolved name becomes the intent's component, so open can load the class by name.
        return open(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Opens the next activity the app asked to start, or returns null when there is none. */
    public static Activity follow() throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only one queued intent is consumed; any others stay for later calls.
        return next == null ? null : open(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component; an intent without a component makes
        // getComponent return null and this line throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // on screen with its views attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main thread run for the given time, as the clock moves on. */
    public static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due in that
        // span, delayed posts included.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread while background tasks work, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s bound; the condition is checked after each
        // idle, so one already true returns on the first pass without sleeping.
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep gives background threads time to finish and post their results to the
            // main looper.
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts a user sees on the activity's screen, one per line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree, so only what a
        // user could see is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank views add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Width and height are raised to at least 1, because createBitmap rejects a zero size, as
        // an unlaid-out window would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens when missing; a repeated name overwrites the earlier picture.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
