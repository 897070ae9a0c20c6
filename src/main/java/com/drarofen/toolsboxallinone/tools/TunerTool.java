/*
 * Describes the tuner entry for BaseTool: its icon, its title string, summary id 23, and
 * TunerActivity.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.TunerActivity;

import io.dcloud.H582732EC.R;

public class TunerTool extends BaseTool {
    public TunerTool(Context context) {
        super(context, R.drawable.ic_tool_tuner, R.string.tuner_name, 23, TunerActivity.class);
    }
}
