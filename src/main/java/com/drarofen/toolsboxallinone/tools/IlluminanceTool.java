/*
 * Describes the illuminance entry for BaseTool: its icon, its title string, summary id 4, and
 * IlluminanceActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.IlluminanceActivity;

import io.dcloud.H582732EC.R;

public class IlluminanceTool extends BaseTool {
    public IlluminanceTool(Context context) {
        super(context, R.drawable.ic_tool_illuminance, R.string.illuminance_name, 4, IlluminanceActivity.class);
    }
}
