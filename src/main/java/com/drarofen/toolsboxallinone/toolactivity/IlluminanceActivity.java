/*
 * Shows the reading of the device's light sensor with one decimal and the unit on a second line,
 * or a no-sensor message and toast. The sensor is looked up in onCreate, the listener is
 * registered in onResume and removed in onPause, so updates arrive only while the activity is in
 * the foreground.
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

public class IlluminanceActivity extends BaseActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView valueView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illuminance);
		setTitle(getString(R.string.illuminance_name));
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		valueView = findViewById(R.id.txtValue);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
        // values[0] holds the ambient light level in lux.
        float currentValue = event.values[0];
        valueView.setText(AppUtils.formatFloat(currentValue, 1) +
                "\n" + getString(R.string.illuminance_unit));
	}

    @Override
    protected void onResume() {
        super.onResume();
		// False when getDefaultSensor found no light sensor or when registration is refused; both
		// cases show the message below.
		boolean available = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		if (!available) {
			valueView.setText(R.string.illuminance_no_sensor);
			AppUtils.showToastResId(this, R.string.illuminance_no_sensor);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
