/*
 * Shows a compass heading as a number, a direction name and a rotated dial image.
 * OrientationSensor is started in onResume and stopped in onPause, and while it runs it calls
 * onOrientation with roll, pitch and azimuth. This activity uses only the azimuth.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.custom.OrientationCallback;
import com.drarofen.toolsboxallinone.custom.OrientationSensor;

import io.dcloud.H582732EC.R;

import java.util.Locale;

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
	public void onOrientation(double roll, double pitch, double azimuth) {
		// A negative azimuth is moved into the 0–360 range, so −90 becomes 270.
		if (azimuth < 0) {
			azimuth = 360 + azimuth;
		}

		String direction = "";
		// Eight 45° sectors centred on the compass points. For example, 270 falls in (247.5,
		// 292.5] and shows W, and 10 falls in [0, 22.5] and shows N.
		if ((azimuth > 337.5 && azimuth <= 360)
				|| (azimuth >= 0 && azimuth <= 22.5)) {
			direction = getString(R.string.compass_n);
		} else if (azimuth > 22.5 && azimuth <= 67.5) {
			direction = getString(R.string.compass_ne);
		} else if (azimuth > 67.5 && azimuth <= 112.5) {
			direction = getString(R.string.compass_e);
		} else if (azimuth > 112.5 && azimuth <= 157.5) {
			direction = getString(R.string.compass_se);
		} else if (azimuth > 157.5 && azimuth <= 202.5) {
			direction = getString(R.string.compass_s);
		} else if (azimuth > 202.5 && azimuth <= 247.5) {
			direction = getString(R.string.compass_sw);
		} else if (azimuth > 247.5 && azimuth <= 292.5) {
			direction = getString(R.string.compass_w);
		} else if (azimuth > 292.5 && azimuth <= 337.5) {
			direction = getString(R.string.compass_nw);
		}

		String degree = String.format(Locale.ENGLISH, "%.1f", azimuth)
				+ "\u00B0" + "(" + direction + ")";
		valueText.setText(degree);

		// The dial turns by the negative heading, so its north mark keeps pointing north as the
		// device turns. At a heading of 90 the image is rotated −90°.
		compassImage.setRotation((float) -azimuth);
	}

	@Override
	protected void onResume() {
		super.onResume();
		orientationSensor.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationSensor.stop();
	}
}
