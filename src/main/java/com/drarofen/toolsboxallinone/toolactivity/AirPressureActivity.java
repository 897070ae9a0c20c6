/*
 * Shows the device's air pressure reading while this screen is in front. onCreate looks up the
 * default pressure sensor, and onResume registers this activity as its listener or reports that
 * there is none. Each reading then reaches onSensorChanged, which writes the value and unit into a
 * single text view. onPause unregisters the listener so that no readings arrive while the screen
 * is hidden.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

public class AirPressureActivity extends BaseActivity implements
		SensorEventListener {
	private SensorManager sensorManager;
	private Sensor pressureSensor;

	private TextView valueText;

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_air_pressure);
		setTitle(getString(R.string.air_presure_name));

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// This is null on a device with no barometer, so onResume and onPause both check it before
		// touching the sensor manager.
		pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

		valueText = findViewById(R.id.txtValue);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// For a pressure sensor, Android reports the reading in hPa (millibar) in values[0].
		float pressure = event.values[0];
		valueText.setText(AppUtils.formatFloat(pressure, 3) + "\n"
				+ getString(R.string.air_pressure_unit));
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean hasPressureSensor = false;
		if (pressureSensor != null) {
			// registerListener returns false if the sensor cannot be attached, and that case is
			// treated the same as having no sensor at all.
			if (sensorManager.registerListener(this, pressureSensor,
					SensorManager.SENSOR_DELAY_NORMAL)) {
				hasPressureSensor = true;
			}
		}

		if (!hasPressureSensor) {
			valueText.setText(R.string.air_pressure_no_sensor);
			AppUtils.showToastResId(this, R.string.air_pressure_no_sensor);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pressureSensor != null) {
			// This detaches this listener from every sensor it was registered for, which here is
			// only the pressure sensor.
			sensorManager.unregisterListener(this);
		}
	}
}
