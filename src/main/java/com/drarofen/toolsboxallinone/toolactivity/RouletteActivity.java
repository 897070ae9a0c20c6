/*
 * Lets the user pick how many items the roulette wheel has and spin it. The count is stored in
 * AppPrefs. Each plus or minus press that changes it resets the wheel, saves the new count and
 * passes it through refreshCount to both the wheel and the label.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppPrefs;
import com.drarofen.toolsboxallinone.custom.RouletteController;

import io.dcloud.H582732EC.R;

public class RouletteActivity extends BaseActivity {

	/**
	 * controller showing actual image of roulette
	 */
	private RouletteController roulette;
	private TextView itemsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roulette);
		setTitle(R.string.roulette_name);
		roulette = findViewById(R.id.rouletteController);
		itemsText = findViewById(R.id.txtItems);
		refreshCount();
	}
	
	/**
	 * update information display
	 */
	private void refreshCount() {
		// The count is read from AppPrefs for both the wheel and the label, so the two always show
		// the stored value.
		roulette.setNumberOfItem(AppPrefs.getRouletteNumber(this));
		itemsText.setText(String.valueOf(AppPrefs.getRouletteNumber(this)));
	}
	
	/**
	 * Handles the layout's buttons. At 2, minus does nothing, and at 25, plus does nothing, not
	 * even a reset. Spinning leaves the stored count unchanged.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnMinus: {
			// check range (max 25 - min 2)
			int number = AppPrefs.getRouletteNumber(this);
			if (number > 2) {
				// The reset happens only when the count actually changes, before the wheel gets
				// its new item number.
				roulette.reset();
				number--;
				AppPrefs.setRouletteNumber(this, number);
				refreshCount();
			}
			
			break;
		}
		
		case R.id.btnPlus: {
			// check range (max 25 - min 2)
			int number = AppPrefs.getRouletteNumber(this);
			if (number < 25) {
				roulette.reset();
				number++;
				AppPrefs.setRouletteNumber(this, number);
				refreshCount();
			}
			break;
		}
		
		case R.id.btnRotate: {
			roulette.spin();
			break;
		}
		}
		
	}
}
