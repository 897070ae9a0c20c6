/*
 * Streams smoothed accelerometer readings to an OrientationListener. The caller pairs start with
 * stop: start registers this object at game rate, or shows a toast when the device has no
 * accelerometer. Between the two calls, each accelerometer event is blended into filteredValues by
 * AppUtils.lerpArrayWithFactor using the smoothing factor, and the resulting x, y and z are passed
 * on.
 */
package com.drarofen.toolsboxallinone.custom;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.drarofen.toolsboxallinone.AppUtils;
import com.drarofen.toolsboxallinone.callback.OrientationListener;

import io.dcloud.H582732EC.R;

public class LevelSensor implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OrientationListener listener;
    private float smoothing;
    /**
     * Smoothed x, y, z values. This is null until the first event, which passes null to the
     * blending helper as the previous value.
     */
    private float[] filteredValues;

    public LevelSensor(Context context, OrientationListener listener) {
        // Uses a smoothing factor of 1 when none is given.
        this(context, listener, 1f);
    }

    public LevelSensor(Context context, OrientationListener listener, float smoothing) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.listener = listener;
        this.smoothing = smoothing;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are cloned because the framework may reuse the event and its array for
            // later readings.
            filteredValues = AppUtils.lerpArrayWithFactor(sensorEvent.values.clone(), filteredValues, smoothing);

            float x = filteredValues[0];
            float y = filteredValues[1];
            float z = filteredValues[2];

            if (listener != null) {
                listener.onOrientationChanged(x, y, z);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    public void start() {
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        } else {
            AppUtils.showToastResId(this.context, R.string.leveler_no_sensor);
        }
    }

    public void stop() {
        // Removes this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    public float getMaxRange() {
        if(accelerometer != null) {
            return accelerometer.getMaximumRange();
        }
        // 0 stands for a device with no accelerometer.
        return 0;
    }
}
