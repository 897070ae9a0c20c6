/*
 * Computes body mass index live as the user types a height and a weight. The user can enter height
 * in centimetres or in feet plus inches, and weight in kilograms or pounds. The two buttons switch
 * units by showing one input layout and hiding the other. Every text change and every unit switch
 * calls updateResult, which converts the visible inputs to metres and kilograms, picks a category
 * label and shows the score.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;

import io.dcloud.H582732EC.R;

import java.util.Locale;

public class BMIActivity extends BaseActivity {
	private View cmLayout;
	private View inchLayout;
	private View kgLayout;
	private View poundLayout;

	private EditText cmInput;
	private EditText feetInput;
	private EditText inchInput;

	private EditText kgInput;
	private EditText poundInput;

	private TextView stateText;
	private TextView scoreText;

	private Button weightButton;
	private Button heightButton;

	/**
	 * These flags decide which input fields getHeightM and getWeightKg read. Only the four
	 * setHeightUnit and setWeightUnit methods change them, and each of those also updates the
	 * button label and which layout is visible.
	 */
	private boolean useCm = true;
	private boolean useKg = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmi);
		setTitle(R.string.bmi_name);

		cmLayout = findViewById(R.id.layoutCm);
		inchLayout = findViewById(R.id.layoutInch);

		kgLayout = findViewById(R.id.layoutKg);
		poundLayout = findViewById(R.id.layoutPound);

		cmInput = findViewById(R.id.txtCm);
		feetInput = findViewById(R.id.txtFeet);
		inchInput = findViewById(R.id.txtInch);

		kgInput = findViewById(R.id.txtKg);
		poundInput = findViewById(R.id.txtPound);

		cmInput.addTextChangedListener(inputWatcher);
		feetInput.addTextChangedListener(inputWatcher);
		inchInput.addTextChangedListener(inputWatcher);

		kgInput.addTextChangedListener(inputWatcher);
		poundInput.addTextChangedListener(inputWatcher);

		stateText = findViewById(R.id.txtState);
		scoreText = findViewById(R.id.txtScore);

		weightButton = findViewById(R.id.btnWeight);
		heightButton = findViewById(R.id.btnHeight);

		// Each of these setters also calls updateResult, so it needs every view to be looked up
		// first; that is why these calls come last.
		setHeightUnitCm();
		setWeightUnitKg();
	}

	/**
	 * Dispatches on the id of the view that was clicked. Each button toggles between its two
	 * units, and text left in a hidden field is kept but ignored until the user switches back.
	 */
	public void onClick(View clickedView) {
		int id = clickedView.getId();
		switch (id) {
		case R.id.btnHeight:
			if (useCm) {
				setHeightUnitInch();
			} else {
				setHeightUnitCm();
			}
			break;
		case R.id.btnWeight:
			if (useKg) {
				setWeightUnitPound();
			} else {
				setWeightUnitKg();
			}
			break;
		default:
			break;
		}
	}

	private void setHeightUnitCm() {
		useCm = true;
		heightButton.setText(R.string.bmi_use_inch);
		cmLayout.setVisibility(View.VISIBLE);
		inchLayout.setVisibility(View.GONE);
		updateResult();
	}

	private void setHeightUnitInch() {
		useCm = false;
		heightButton.setText(R.string.bmi_use_cm);
		cmLayout.setVisibility(View.GONE);
		inchLayout.setVisibility(View.VISIBLE);
		updateResult();
	}

	private void setWeightUnitKg() {
		useKg = true;
		weightButton.setText(R.string.bmi_use_pound);
		kgLayout.setVisibility(View.VISIBLE);
		poundLayout.setVisibility(View.GONE);
		updateResult();
	}

	private void setWeightUnitPound() {
		useKg = false;
		weightButton.setText(R.string.bmi_use_kg);
		kgLayout.setVisibility(View.GONE);
		poundLayout.setVisibility(View.VISIBLE);
		updateResult();
	}

	/**
	 * This field initializer runs when the activity is constructed, so the watcher already exists
	 * when onCreate attaches it to all five inputs.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateResult();
		}
	};

	/**
	 * For example, 70 kg and 1.75 m give 70 / 1.75 / 1.75 ≈ 22.86, which is shown as 22.9.
	 * updateResult calls this only after checking that neither value is zero.
	 */
	private double getBmi() {
		double heightM = getHeightM();
		double weightKg = getWeightKg();
		return weightKg / heightM / heightM;
	}

	private void updateResult() {
		// An empty or unparsable field gives 0.0, and this check stops a division by zero. Instead
		// of a category, "-" is shown with a score of 0.0.
		if (getWeightKg() == 0.0 || getHeightM() == 0.0) {
			stateText.setText("-");
			scoreText.setText(String.format(Locale.ENGLISH,
					getString(R.string.bmi_score) + ": %.1f", 0f));
			return;
		}

		double bmi = getBmi();

		// The bands are below 18.5, 18.5 up to 25, 25 up to 30, 30 up to 40, and 40 or more. Each
		// lower bound is inclusive, so a BMI of exactly 25.0 falls into the overweight band.
		if (bmi < 18.5) {
			stateText.setText(R.string.bmi_underweight);
		} else if (bmi < 25.0) {
			stateText.setText(R.string.bmi_normal);
		} else if (bmi < 30.0) {
			stateText.setText(R.string.bmi_overweight);
		} else if (bmi < 40.0) {
			stateText.setText(R.string.bmi_obesity);
		} else {
			stateText.setText(R.string.bmi_super_obesity);
		}

		scoreText.setText(String.format(Locale.ENGLISH,
				getString(R.string.bmi_score) + ": %.1f", bmi));
	}

	/**
	 * Returns 0.0 when the active field is empty or does not parse, because Double.valueOf throws
	 * NumberFormatException on those inputs and the exception is swallowed.
	 */
	private double getWeightKg() {
		double weightKg = 0.0;
		if (useKg) {
			String strWeight = kgInput.getText().toString();

			try {
				weightKg = Double.valueOf(strWeight);
			} catch (NumberFormatException e) {
			}
		} else {
			// 1 pound = 0.45359237 kg
			String strPound = poundInput.getText().toString();

			try {
				// For example, 154 lb gives 154 × 0.45359237 ≈ 69.85 kg.
				weightKg = 0.45359237 * Double.valueOf(strPound);
			} catch (NumberFormatException e) {
			}
		}
		return weightKg;
	}

	private double getHeightM() {
		double heightM = 0.0;

		if (useCm) {
			String strCm = cmInput.getText().toString();

			try {
				// Converts the centimetre value to metres, so 175 becomes 1.75.
				heightM = Double.valueOf(strCm) / 100;
			} catch (NumberFormatException e) {
			}
		} else {
			// 1 foot = 30.48 cm, 1 inch = 2.54 cm
			String strFeet = feetInput.getText().toString();
			String strInch = inchInput.getText().toString();
			double inch = 0.0;
			double feet = 0.0;

			try {
				feet = Double.valueOf(strFeet);
			} catch (NumberFormatException e) {
			}

			try {
				inch = Double.valueOf(strInch);
			} catch (NumberFormatException e) {
			}

			// A blank feet or inch field counts as 0. For example, 5 ft 9 in gives (152.4 + 22.86)
			// / 100 = 1.7526 m.
			heightM = (30.48 * feet + 2.54 * inch) / 100;
		}

		return heightM;
	}
}
