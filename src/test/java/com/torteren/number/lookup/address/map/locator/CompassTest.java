/*
 * Exercises the compass menu and its four mode screens under Robolectric. Tiles are matched to
 * MODES by index, and sensor events are pushed through the shadow SensorManager with send, after
 * which the dial's rotation is read back. icon reads which drawable resource a torch button shows.
 * The camera test swaps in DeviceCamera so that Camera.open fails until the CAMERA permission is
 * granted. It then grants the permission and pauses and resumes the last screen before trying the
 * torch again.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.torteren.number.lookup.address.map.locator.activity.CameraModeCompassActivity;
import com.torteren.number.lookup.address.map.locator.activity.CompassActivity;
import com.torteren.number.lookup.address.map.locator.activity.NightModeCompassActivity;
import com.torteren.number.lookup.address.map.locator.activity.StandardCompassActivity;
import com.torteren.number.lookup.address.map.locator.activity.TelescopeCompassActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * GPS tracker menu and compass screens: each mode tile opens its screen, every screen's
 * dial turns with the heading the device's sensors report, and night mode's torch button toggles.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    /**
     * Order matters: tilesOpenModes pairs entry i with the i-th tile, and the camera test skips
     * entry 0 and ends on the night screen.
     */
    private static final Class<?>[] MODES = {StandardCompassActivity.class, CameraModeCompassActivity.class,
            TelescopeCompassActivity.class, NightModeCompassActivity.class};

    /** The four tiles open the standard, camera, telescope and night compass. */
    @Test
    public void tilesOpenModes() throws Exception {
        Activity menu = Host.open(new Intent(RuntimeEnvironment.getApplication(), CompassActivity.class));
        int[] tiles = {R.id.id_layout_standard, R.id.id_layout_camera, R.id.id_layout_telescope, R.id.id_layout_night};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so each pass sees
            // the intent from its own click.
            Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
            assertEquals(MODES[i].getName(), next.getComponent().getClassName());
        }
    }

    /** In every mode, facing north leaves the dial at 0 and facing east turns it to -90. */
    @Test
    public void dialFollowsHeading() throws Exception {
        // Both sensors are added once, before any screen opens, so every screen finds them when it
        // starts; later events reach every listener still registered, including those of earlier
        // screens.
        ShadowSensorManager sensors = Shadows.shadowOf((SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        for (Class<?> mode : MODES) {
            Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), mode));
            ImageView dial = (ImageView) activity.findViewById(R.id.compass);
            // Gravity along +z means the device lies flat and face up.
            send(sensors, accelerometer, 0f, 0f, 9.81f);
            // A horizontal field along +y puts magnetic north straight ahead of the device's top,
            // a heading of 0; the -40 vertical part does not change the heading.
            send(sensors, magnetic, 0f, 20f, -40f);
            assertEquals(mode.getSimpleName(), 0f, dial.getRotation(), 0.5f);
            // A horizontal field along -x puts north to the device's left, so its top faces east,
            // a heading of 90. The dial is expected at -90, turned opposite to the heading, with
            // 0.5 degrees of slack for float rounding.
            send(sensors, magnetic, -20f, 0f, -40f);
            assertEquals(mode.getSimpleName(), -90f, dial.getRotation(), 0.5f);
        }
    }

    /** On a device with a flash, night mode's button turns the torch icon on, then off. */
    @Test
    public void nightModeFlashToggles() throws Exception {
        // Makes the package manager report a camera flash, the case this test covers.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Activity night = Host.open(new Intent(RuntimeEnvironment.getApplication(), NightModeCompassActivity.class));
        ImageView flash = (ImageView) night.findViewById(R.id.ic_flash_on);
        // The button starts on the off icon and each click flips it; the icon is checked through
        // the resource the drawable was created from.
        assertEquals(R.drawable.ic_flash_off, icon(flash));
        flash.performClick();
        assertEquals(R.drawable.ic_flash_on, icon(flash));
        flash.performClick();
        assertEquals(R.drawable.ic_flash_off, icon(flash));
    }

    /** The device's camera, which does not open while the CAMERA permission is not granted. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(0);
        }
    }

    /**
     * On first launch, before the camera permission is answered: each camera screen opens and
     * its preview surface comes up without a camera, night mode's torch button shows off; once
     * granted, the torch turns on.
     */
    @Test
    @Config(shadows = DeviceCamera.class)
    public void cameraScreensOpenBeforePermissionIsGranted() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ActivityController<?> screen = null;
        // Starts at 1 to skip the standard compass, which is not a camera screen; the loop leaves
        // screen holding the night mode screen.
        for (int i = 1; i < MODES.length; i++) {
            // setup() runs the activity through create, start and resume, so each screen is fully
            // up while the permission is still denied.
            screen = Robolectric.buildActivity(MODES[i].asSubclass(Activity.class)).setup();
            // The test calls surfaceCreated and surfaceChanged itself, at 480 by 800, so each
            // screen runs its preview code; the cast requires the activity to implement
            // SurfaceHolder.Callback.
            SurfaceHolder holder = ((SurfaceView) screen.get().findViewById(R.id.cv_cemera)).getHolder();
            ((SurfaceHolder.Callback) screen.get()).surfaceCreated(holder);
            ((SurfaceHolder.Callback) screen.get()).surfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
        }
        ImageView flash = (ImageView) screen.get().findViewById(R.id.ic_flash_on);
        // With no camera to open, the click must leave the icon off rather than crash.
        flash.performClick();
        assertEquals(R.drawable.ic_flash_off, icon(flash));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and then resuming gives the screen its chance to open the camera now that the
        // permission is granted.
        screen.pause().resume();
        flash.performClick();
        assertEquals(R.drawable.ic_flash_on, icon(flash));
    }

    /**
     * Each event gets the current nanoTime as its timestamp; values are the sensor's x, y and z
     * axes in that order.
     */
    private static void send(ShadowSensorManager sensors, Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build());
    }

    /**
     * Returns the resource id the drawable was created from, so icons are compared by id rather
     * than by bitmap.
     */
    private static int icon(ImageView view) {
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
