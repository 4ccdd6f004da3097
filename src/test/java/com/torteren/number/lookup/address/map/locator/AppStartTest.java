/*
 * Robolectric tests of process start and of opening a push notification. The first test saves the
 * call flags as true, runs Application.onCreate again, and checks that the flags read false and
 * that CallService started. It then launches the launcher splash and checks that the home splash
 * opens at 8 s and not at 7.9 s. The second test installs a stub interstitial and checks that the
 * home splash opens exactly once, whichever side of resume the ad closes on. The third test feeds
 * opened notifications through OneSignal and checks the view intent, the absence of any start, or
 * the chooser that each one produces.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;
import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;
import com.torteren.number.lookup.address.map.locator.activity.PreferenceHelper;
import com.torteren.number.lookup.address.map.locator.activity.SplashHomeActivity;
import com.torteren.number.lookup.address.map.locator.activity.Splash_screen;
import com.torteren.number.lookup.address.map.locator.host.Host;
import com.torteren.number.lookup.address.map.locator.receiver.CallService;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * App start (Application set-up, launcher splash, home splash after 8 s) and push (an
 * opened notification with a launch URL opens that URL).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * A process start resets call flags saved as true and starts the caller-ID service; the
     * launcher splash waits its 8 s, then opens the home splash.
     */
    @Test
    public void startResetsFlagsStartsServiceAndOpensHomeAfterSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = Shadows.shadowOf(app);
        // Clears the services started when the runner created the Application, so the next started
        // service is the one from the onCreate call below.
        shadow.clearStartedServices();
        for (String key : new String[]{AppConstants.incomingKey, AppConstants.outgoingKey, AppConstants.afterCallKey}) {
            PreferenceHelper.putBoolean(app, key, true);
        }
        // A second onCreate works on the same saved preferences, as a new process start would, and
        // that is what the reset acts on.
        app.onCreate();
        for (String key : new String[]{AppConstants.incomingKey, AppConstants.outgoingKey, AppConstants.afterCallKey}) {
            // The default is true, so the check fails both when a key is left true and when it is
            // removed. Only a stored false passes.
            assertFalse(key, PreferenceHelper.getBooleanOrDefault(app, key, true));
        }
        assertEquals(CallService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        Activity splash = Host.launch();
        assertTrue(splash instanceof Splash_screen);
        // At 7.9 s nothing has started. The next 0.1 s reaches 8000 ms, which pins the splash's
        // delay to exactly that.
        Host.idle(7900);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        Host.idle(100);
        assertTrue(Host.follow() instanceof SplashHomeActivity);
        // The splash finishes itself as it opens the home splash.
        assertTrue(splash.isFinishing());
    }

    /**
     * An interstitial the splash shows pauses it; when the ad closes, before or after the
     * splash is back in front, the home splash opens once.
     */
    @Test
    public void closedInterstitialOpensHomeOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the same scenario twice: once with the ad closing while the splash is stopped, once
        // with it closing after the splash has resumed.
        for (boolean closedWhilePaused : new boolean[]{true, false}) {
            // Each round builds a fresh splash; setup() drives it through create, start and
            // resume.
            ActivityController<Splash_screen> splash = Robolectric.buildActivity(Splash_screen.class).setup();
            AdListener[] listener = new AdListener[1];
            // The stub reports loaded until show() is called, so the splash finds it ready and
            // shows it once. The stub also keeps the listener the app registers, so the test can
            // close the ad itself.
            MobileNumberLocator.getInstance().interstitialAd = new InterstitialAd(app) {
                boolean shown;

                @Override
                public boolean isLoaded() {
                    return !shown;
                }

                @Override
                public void show() {
                    shown = true;
                }

                @Override
                public void setAdListener(AdListener adListener) {
                    // A null listener never overwrites the captured one, so listener[0] still
                    // holds the app's listener when the test closes the ad.
                    listener[0] = adListener == null ? listener[0] : adListener;
                }
            };
            // 8 s lets the splash's timer fire, which is when it shows the interstitial.
            Host.idle(8000);
            // Pausing and stopping the splash models the ad's full-screen window covering it.
            splash.pause().stop();
            if (closedWhilePaused) {
                listener[0].onAdClosed();
                splash.restart().resume();
            } else {
                splash.restart().resume();
                listener[0].onAdClosed();
            }
            int homes = 0;
            // Drains every queued start and counts only the home-splash ones. Two launches, for
            // example one from onAdClosed and one from onResume, give homes 2 and fail the assert.
            for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                homes += SplashHomeActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
            }
            // The message names the round, so a failure shows which ordering opened the home
            // splash twice or not at all.
            assertEquals("closed while paused: " + closedWhilePaused, 1, homes);
        }
    }

    /**
     * Opening a notification with a launch URL views that URL; one without opens nothing; with
     * no app for the URL the system chooser opens.
     */
    @Test
    public void openedNotificationViewsItsLaunchUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // Feeds the app an opened notification that carries this launch URL.
        OneSignal.deliverOpenedNotification("https://news.example/offer?id=7");
        Intent view = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/offer?id=7", view.getDataString());
        // Starting an activity from the Application context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the view intent must carry the flag.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        OneSignal.deliverOpenedNotification(null);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // No app on the device views the URL: the system chooser opens instead of a crash.
        Shadows.shadowOf(app).checkActivities(true);
        // With checkActivities on, a start that no activity resolves throws
        // ActivityNotFoundException. Only the chooser is registered, so no handler resolves the
        // https URL, and the chooser intent is what gets started.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, choose);
        OneSignal.deliverOpenedNotification("https://news.example/offer?id=7");
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }
}
