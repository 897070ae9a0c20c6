/*
 * Shows the protractor layout under its title and adds nothing beyond what BaseActivity provides.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.os.Bundle;

import com.drarofen.toolsboxallinone.BaseActivity;

import io.dcloud.H582732EC.R;

public class ProtractorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protractor);
		setTitle(R.string.protractor_name);
	}
}
