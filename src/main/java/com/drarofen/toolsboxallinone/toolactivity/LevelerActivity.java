/*
 * Hosts the Leveler view from the layout and ties its startListening and stopListening calls to
 * onResume and onPause, so it listens only while the activity is in the foreground.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.os.Bundle;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.custom.Leveler;

import io.dcloud.H582732EC.R;

public class LevelerActivity extends BaseActivity {

    private Leveler leveler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_leveler);
        setTitle(R.string.leveler_name);
        leveler = findViewById(R.id.leveler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        leveler.startListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        leveler.stopListening();
    }
}
