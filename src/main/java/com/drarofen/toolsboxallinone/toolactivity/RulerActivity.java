/*
 * Shows a ruler that can be calibrated with an offset stored in AppPrefs. The calibration panel
 * opens from the action bar menu. Its two step buttons move the offset by 0.1 per tap (btnInc
 * lowers it, btnDec raises it), and holding a button repeats that step about every 10 ms through
 * RepeatRunnable until the finger lifts or the touch is cancelled. Save stores the offset and
 * hides the panel, Close reloads the stored value and drops the edits, and Default sets 4 without
 * saving it.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppPrefs;
import com.drarofen.toolsboxallinone.AppUtils;
import com.drarofen.toolsboxallinone.custom.Ruler;

import io.dcloud.H582732EC.R;

public class RulerActivity  extends BaseActivity implements View.OnLongClickListener ,View.OnTouchListener {
	private Ruler ruler;
	private TextView valueText;
	private float calibrateOffset;
	private View calibrationPanel; 
	/**
	 * Bound to the main looper, so repeats run on the UI thread alongside the touch callbacks that
	 * set and clear the held flags.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by a long press and cleared on ACTION_UP or ACTION_CANCEL; while either flag is set,
	 * RepeatRunnable keeps rescheduling itself.
	 */
	private boolean incrementHeld = false;
	private boolean decrementHeld = false;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruler);
		setTitle(R.string.ruler_name);
		View decButton=findViewById(R.id.btnDec);
		View incButton=findViewById(R.id.btnInc);
		decButton.setOnLongClickListener(this);
		decButton.setOnTouchListener(this);
		incButton.setOnLongClickListener(this);
		incButton.setOnTouchListener(this);
		ruler = findViewById(R.id.ruler);
		calibrateOffset = AppPrefs.getRulerCalibrate(this);
		valueText = findViewById(R.id.txtValue);
		calibrationPanel = findViewById(R.id.layoutCalibrate);
		
		refreshDisplay();
	}
	
	/**
	 * show the calibration offset and apply it to the ruler
	 */
	private void refreshDisplay() {
		valueText.setText(AppUtils.formatFloat(calibrateOffset, 1));
		ruler.setCalibrateOffset(calibrateOffset);
	}
	
	/** on button click
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnClose: {
			calibrateOffset = AppPrefs.getRulerCalibrate(this);
			refreshDisplay();
			calibrationPanel.setVisibility(View.GONE);
			break;
		}
		case R.id.btnDec: {
			increaseOffset();
			
			break;
		}
		case R.id.btnInc: {
			decreaseOffset();
			break;
		}
		case R.id.btnDefault: {
			// The default is shown and applied at once but is written to AppPrefs only through
			// Save.
			calibrateOffset = 4;
			refreshDisplay();
			break;
		}
		case R.id.btnSave: {
			AppPrefs.setRulerCalibrate(this, calibrateOffset);
			calibrationPanel.setVisibility(View.GONE);
			break;
		}
		}
	}
	
	private void decreaseOffset() {
		// Repeated 0.1 steps build up float rounding error in the stored offset; the label hides
		// it by formatting to one decimal.
		calibrateOffset -= 0.1;
		refreshDisplay();
	}

	private void increaseOffset() {
		calibrateOffset += 0.1;
		refreshDisplay();
	}
	
	/** creating the menu
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ruler, menu);
        return true;
    }
 
	/** processing click in the action bar
	 */
    @Override
    public  boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	 case R.id.action_calibrate: {
        		 calibrationPanel.setVisibility(View.VISIBLE);
		         break;
        	 }
        }
 
        // Returning the superclass result lets BaseActivity handle any other menu items.
        return super.onOptionsItemSelected(item);
    }

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.btnDec: {
			decrementHeld = true;
			break;
		}
		case R.id.btnInc: {
			incrementHeld = true;
			break;
		}
		}
		// Starts the repeat chain at once; each run makes one step and posts the next 10 ms later.
		// Holding for one second gives up to about 100 steps, roughly 10 units.
		handler.post(new RepeatRunnable());
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Clearing the flag makes the next queued RepeatRunnable stop. Returning false lets the
		// button's normal click and long-click handling continue.
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() ==MotionEvent.ACTION_CANCEL) {
			switch (v.getId()) {
			case R.id.btnDec: {
				decrementHeld = false;
				break;
			}
			case R.id.btnInc: {
				incrementHeld = false;
				break;
			}
			}
		}
		return false;
	}
	
	/**
	 * The increment flag is checked first, so if both were somehow set, only btnInc's step would
	 * repeat.
	 */
	class RepeatRunnable implements Runnable {
		@Override
		public void run() {
			if (incrementHeld) {
				decreaseOffset();
				handler.postDelayed(new RepeatRunnable(), 10);
			} else if (decrementHeld) {
				increaseOffset();
				handler.postDelayed(new RepeatRunnable(), 10);
			}
		}
	}
}
