/*
 * Displays the total magnetic field strength from the device's magnetic field sensor, or a
 * no-sensor message and toast when no sensor can be registered. The sensor is looked up in
 * onCreate, registered in onResume and unregistered in onPause. Each event is reduced to one
 * magnitude and written with the unit on a second line.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

/**
 * 磁场强度值
 */
public class MagnetDetectorActivity extends BaseActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView valueView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnet_detector);
        setTitle(getString(R.string.magnet_detector_name));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        valueView = findViewById(R.id.txtValue);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // The total field strength in microtesla over the three axes, with two decimals.
        float currentValue = (float) Math.sqrt(event.values[0] * event.values[0]
                + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
        // For axis readings of 30, 40 and 0, the magnitude is sqrt(900 + 1600 + 0) = 50, shown as
        // 50.00.
        valueView.setText(AppUtils.formatFloat(currentValue, 2) +
                "\n" + getString(R.string.magnet_detector_unit));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // False when getDefaultSensor found nothing or registration is refused; both cases lead to
        // the message below.
        boolean available = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (!available) {
            valueView.setText(R.string.magnet_detector_no_sensor);
            AppUtils.showToastResId(this, R.string.magnet_detector_no_sensor);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when a sensor was found, since without one onResume registered no
        // listener.
        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
