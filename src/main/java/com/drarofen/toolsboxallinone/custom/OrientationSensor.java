/*
 * Derives device orientation from the accelerometer and magnetometer and reports it in degrees to
 * an OrientationCallback. start registers this object for both sensors at UI rate, or shows a
 * toast if either sensor is missing; stop unregisters it. Each event blends the new reading into
 * gravity or geomagnetic by the smoothing factor. Once both are present, the event builds a
 * rotation matrix and reports the three angles.
 */
package com.drarofen.toolsboxallinone.custom;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

public class OrientationSensor implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private final Sensor magnetometer;
    private OrientationCallback listener;
    /**
     * Null until the first accelerometer event, so nothing is reported before one arrives.
     */
    private float[] gravity;
    /**
     * This starts as zeros rather than null, so the null check below passes as soon as the first
     * accelerometer reading arrives; getRotationMatrix then fails until a magnetometer reading
     * comes.
     */
    float[] geomagnetic = new float[3];
    /**
     * Reused 3x3 rotation matrix that getRotationMatrix fills in place on each event.
     */
    float[] rotationMatrix = new float[9];
    /**
     * Reused buffer that getOrientation fills with azimuth, pitch and roll in radians, in that
     * order.
     */
    float[] orientation = new float[3];
    private float smoothing;

    public OrientationSensor(Context context, OrientationCallback listener, float smoothing) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.listener = listener;
        this.smoothing = smoothing;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // An event from either sensor triggers a new report built from the latest values of both.
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                gravity = AppUtils.lerpArrayWithFactor(sensorEvent.values.clone(), gravity, smoothing);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = AppUtils.lerpArrayWithFactor(sensorEvent.values.clone(), geomagnetic, smoothing);
                break;
        }

        if (gravity != null && geomagnetic != null && gravity.length >= 3 && geomagnetic.length >= 3) {
            // The inclination matrix is not needed, so null is passed. Nothing is reported while
            // the matrix can't be computed, as before the first magnetometer reading.
            if (!SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                return;
            }
            SensorManager.getOrientation(rotationMatrix, orientation);
            double azimuth = Math.toDegrees(orientation[0]);
            double pitch = Math.toDegrees(orientation[1]);
            double roll = Math.toDegrees(orientation[2]);

            if (listener != null) {
                // Arguments go in roll, pitch, azimuth order, the reverse of the orientation
                // array.
                listener.onOrientation(roll, pitch, azimuth);
            }
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    public void start() {
        if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);

            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            // Neither sensor is registered unless both exist.
            AppUtils.showToastResId(this.context, R.string.no_sensor);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }
}
