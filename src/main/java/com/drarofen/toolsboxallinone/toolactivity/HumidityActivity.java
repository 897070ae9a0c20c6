/*
 * Shows the reading of the device's relative humidity sensor with one decimal and the unit on a
 * second line, or a no-sensor message and toast. The sensor is looked up once in onCreate, the
 * listener is registered in onResume and removed in onPause, so readings arrive only while the
 * screen is in the foreground.
 */
package com.drarofen.toolsboxallinone.toolactivity;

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

public class HumidityActivity extends BaseActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView valueView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_humidity);
        setTitle(getString(R.string.relative_humidity_name));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The relative humidity sensor type exists only from API 14; on older versions sensor
		// stays null and onResume reports no sensor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		}
		valueView = findViewById(R.id.txtValue);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // values[0] holds the relative humidity in percent.
        float currentValue = event.values[0];
        valueView.setText(AppUtils.formatFloat(currentValue, 1) +
                "\n" + getString(R.string.relative_humidity_unit));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // False both when no such sensor was found and when registerListener refuses it; either
        // case shows the message.
        boolean available = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (!available) {
            valueView.setText(R.string.relative_humidity_no_sensor);
            AppUtils.showToastResId(this, R.string.relative_humidity_no_sensor);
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
