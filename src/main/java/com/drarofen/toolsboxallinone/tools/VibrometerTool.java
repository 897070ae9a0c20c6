/*
 * Describes the vibrometer entry for BaseTool: its icon, its title string, summary id 11, and
 * VibrometerActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.VibrometerActivity;

import io.dcloud.H582732EC.R;

public class VibrometerTool extends BaseTool {
    public VibrometerTool(Context context) {
        super(context, R.drawable.ic_tool_vibrometer, R.string.vibrometer_name, 11, VibrometerActivity.class);
    }
}
