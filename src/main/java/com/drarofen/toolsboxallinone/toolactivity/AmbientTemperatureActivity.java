/*
 * Shows the ambient temperature while this screen is in front, using the same pattern as the other
 * single-sensor screens. onCreate picks a temperature sensor, first the newer ambient type where
 * the platform provides it and otherwise the older temperature type. onResume registers this
 * activity for that sensor, or shows a no-sensor message in the text view and a toast.
 * onSensorChanged writes each reading with its unit, and onPause unregisters the listener.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

public class AmbientTemperatureActivity extends BaseActivity implements
		SensorEventListener {
	private SensorManager sensorManager;
	private Sensor temperatureSensor = null;

	private TextView valueText;

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_ambient_temperature);
		setTitle(getString(R.string.ambient_temperature));

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Sensor.TYPE_AMBIENT_TEMPERATURE exists only from API 14 (Ice Cream Sandwich), so older
		// platforms skip this lookup and the field stays null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			temperatureSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		}

		// If the ambient sensor is missing or not supported, the older TYPE_TEMPERATURE is tried
		// next, so temperatureSensor ends up null only when neither type exists.
		if (temperatureSensor == null) {
			temperatureSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
		}

		valueText = findViewById(R.id.txtValue);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// For the ambient temperature type, values[0] is in degrees Celsius, and it is shown
		// rounded to one decimal place.
		float temp = event.values[0];
		valueText.setText(AppUtils.formatFloat(temp, 1) + "\n"
				+ getString(R.string.ambient_temperature_unit));
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean hasTempSensor = false;
		if (temperatureSensor != null) {
			if (sensorManager.registerListener(this, temperatureSensor,
					SensorManager.SENSOR_DELAY_NORMAL)) {
				hasTempSensor = true;
			}
		}

		if (!hasTempSensor) {
			valueText.setText(R.string.ambient_temperature_no_sensor);
			AppUtils.showToastResId(this,
					R.string.ambient_temperature_no_sensor);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (temperatureSensor != null) {
			// This detaches this listener from every sensor it was registered for.
			sensorManager.unregisterListener(this);
		}
	}
}
