/*
 * Listens to two sensors through one listener. start() registers it for the accelerometer and the
 * magnetometer. onSensorChanged keeps the latest reading of each and, once both exist, turns the
 * dial. stop() removes the listener from both. The screen must construct this, set compassView,
 * then call start and later stop.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

/**
 * Turns compassView to the device's heading, worked out from the accelerometer and the magnetic
 * field sensor, while it runs between start() and stop().
 */
public class CompassSensor implements SensorEventListener {
    private SensorManager sensorManager;
    /**
     * Latest reading of each sensor. Each is null until that sensor's first event, and no rotation
     * is applied before both are set.
     */
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * The dial; set by the screen after construction and before start().
     */
    public ImageView compassView;

    public CompassSensor(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors deliver to this listener at the game rate, so onSensorChanged sees events
        // of both types interleaved.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Unregistering a listener that is not registered does nothing, so this may run twice.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Once both sensors have reported, the azimuth (degrees east of magnetic north) turns the dial
     * the other way, so its north mark keeps pointing north.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cloned because the system may reuse the values array for later events.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings give no usable matrix, such as in free
        // fall, and the dial then keeps its last angle.
        if (gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians. Facing east gives π/2, which is 90
            // degrees, so the dial is set to -90.
            compassView.setRotation(-(float) Math.toDegrees(orientation[0]));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
