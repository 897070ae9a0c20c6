/*
 * A tally counter with fixed increments of −1, +1, +2 and +3, plus a configurable step that is
 * stored in AppPrefs. The user can also record laps, which are snapshots of the current count.
 * setCount is the single place where the count and its display change. addLap followed by
 * refreshLaps rebuilds the lap list text and scrolls to the end. Reset (from a button or the menu)
 * asks for confirmation first, and copy puts the count and the lap text on the clipboard.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppPrefs;
import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.List;

public class CounterActivity extends BaseActivity {
	private TextView lapText;
	private TextView countText;
	private Button stepButton;

	private ScrollView scrollView;

	/**
	 * Lap values in the order they were recorded. The list index is the lap number shown, starting
	 * at 0.
	 */
	private List<Integer> laps = new ArrayList<Integer>();
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counter);
		setTitle(R.string.counter_name);

		lapText = findViewById(R.id.txtLap);
		countText = findViewById(R.id.txtCounter);
		stepButton = findViewById(R.id.btnStep);
		scrollView = findViewById(R.id.scrollView);

		resetCounter();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.counter, menu);
		return true;
	}

	/**
	 * Also used at startup. It reads the stored step so that the step button shows its current
	 * value.
	 */
	private void resetCounter() {
		count = 0;
		laps.clear();
		updateStepButton();
		setCount(0);
		refreshLaps();
	}

	private void updateStepButton() {
		stepButton.setText("+" + AppPrefs.getCounterStep(this));
	}

	private void setCount(int count) {
		this.count = count;
		countText.setText(String.valueOf(this.count));
	}

	public void onClick(View clickedView) {
		int id = clickedView.getId();
		switch (id) {
		case R.id.btnLap:
			addLap();
			refreshLaps();
			break;
		case R.id.btnClear:
			confirmReset();
			break;
		case R.id.btnMinus1:
			setCount(count - 1);
			break;
		case R.id.btnPlus1:
			setCount(count + 1);
			break;
		case R.id.btnPlus2:
			setCount(count + 2);
			break;
		case R.id.btnPlus3:
			setCount(count + 3);
			break;
		case R.id.btnStep:
			// The step is read from preferences on every press, so a change saved in the edit
			// dialog takes effect at once.
			setCount(AppPrefs.getCounterStep(this) + count);
			break;
		case R.id.btnEditStep:
			final int step = AppPrefs.getCounterStep(this);

			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_counter_step, null, false);
			final EditText stepInput = itemView
					.findViewById(R.id.txtEditStep);
			// The current step is filled in with the cursor placed at its end.
			stepInput.setText("" + step);
			stepInput.setSelection(stepInput.getText().toString().length());

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder = builder.setTitle(R.string.counter_step_title).setView(itemView)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String strStep = stepInput.getText().toString();
							// Empty, non-numeric or out-of-int-range input leaves the stored step
							// unchanged. A signed value such as "-2" parses and is stored.
							if (!strStep.isEmpty()) {
								try {
									int inputStep = Integer.valueOf(strStep);
									AppPrefs.setCounterStep(CounterActivity.this,
											inputStep);
									updateStepButton();
								} catch (NumberFormatException e) {
								}
							}
						}
					}).setNegativeButton(R.string.cancel, null);

			builder.show();
			break;
		default:
			break;
		}
	}

	private void addLap() {
		laps.add(count);
	}

	/**
	 * Rebuilds the whole text from the list each time. For laps [3, 7] it gives "0:\t3\n1:\t7\n",
	 * then scrolls to show the latest line.
	 */
	private void refreshLaps() {
		String allLaps = "";
		for (int i = 0; i < laps.size(); i++) {
			allLaps += i + ":\t" + laps.get(i) + "\n";
		}
		lapText.setText(allLaps);
		scrollView.fullScroll(View.FOCUS_DOWN);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_reset:
			confirmReset();
			break;
		case R.id.action_copy:
			copyResult();
			break;
		}
		// Both handled items still fall through to the superclass, and its return value is passed
		// back.
		return super.onOptionsItemSelected(item);
	}

	private void confirmReset() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.counter_ask_reset)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetCounter();
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	private void copyResult() {
		String result = buildResultText();
		AppUtils.copyToClipboard(this, result);
	}

	/**
	 * Built from the text shown on screen rather than from the fields, so the copy matches exactly
	 * what the user sees.
	 */
	private String buildResultText() {
		String result = getString(R.string.counter_count) + ":\t"
				+ countText.getText().toString() + "\n";
		result += lapText.getText().toString();
		return result;
	}
}
