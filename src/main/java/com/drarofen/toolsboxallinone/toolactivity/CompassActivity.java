package com.drarofen.toolsboxallinone.toolactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.custom.OrientationCallback;
import com.drarofen.toolsboxallinone.custom.OrientationSensor;

import io.dcloud.H582732EC.R;

import java.util.Locale;

/**
 * Compass readout that shows the heading in degrees and one of eight directions, and turns the
 * compass image with it.
 */
public class CompassActivity extends BaseActivity implements
		OrientationCallback {
	private OrientationSensor orientationSensor;
	private TextView valueText;
	private View compassImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		setTitle(R.string.compass_name);

		orientationSensor = new OrientationSensor(this, this, 0.15f);
		valueText = findViewById(R.id.txtValue);
		compassImage = findViewById(R.id.imgCompass);
	}

	@Override
	public void onOrientation(double pitch, double roll, double azimuth_angle) {
		// Folds a negative azimuth into 0..360, e.g. -90 becomes 270.
		if (azimuth_angle < 0) {
			azimuth_angle = 360 + azimuth_angle;
		}

		String compass_Direction = "";
		// Eight 45° sectors, each centred on its direction; north wraps around 0/360.
		if ((azimuth_angle > 337.5 && azimuth_angle <= 360)
				|| (azimuth_angle >= 0 && azimuth_angle <= 22.5)) {
			compass_Direction = getString(R.string.compass_n);
		} else if (azimuth_angle > 22.5 && azimuth_angle <= 67.5) {
			compass_Direction = getString(R.string.compass_ne);
		} else if (azimuth_angle > 67.5 && azimuth_angle <= 112.5) {
			compass_Direction = getString(R.string.compass_e);
		} else if (azimuth_angle > 112.5 && azimuth_angle <= 157.5) {
			compass_Direction = getString(R.string.compass_se);
		} else if (azimuth_angle > 157.5 && azimuth_angle <= 202.5) {
			compass_Direction = getString(R.string.compass_s);
		} else if (azimuth_angle > 202.5 && azimuth_angle <= 247.5) {
			compass_Direction = getString(R.string.compass_sw);
		} else if (azimuth_angle > 247.5 && azimuth_angle <= 292.5) {
			compass_Direction = getString(R.string.compass_w);
		} else if (azimuth_angle > 292.5 && azimuth_angle <= 337.5) {
			compass_Direction = getString(R.string.compass_nw);
		}

		String degree = String.format(Locale.ENGLISH, "%.1f", azimuth_angle)
				+ "\u00B0" + "(" + compass_Direction + ")";
		valueText.setText(degree);

		// Rotated against the heading so the image's north keeps pointing north.
		compassImage.setRotation((float) -azimuth_angle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Orientation updates run only while the screen is in the foreground.
		orientationSensor.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationSensor.stop();
	}
}
