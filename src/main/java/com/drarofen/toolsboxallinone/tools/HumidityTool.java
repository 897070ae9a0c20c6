/*
 * Describes the relative humidity entry for BaseTool: its icon, its title string, summary id 3,
 * and HumidityActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.HumidityActivity;

import io.dcloud.H582732EC.R;

public class HumidityTool extends BaseTool {
    public HumidityTool(Context context) {
        super(context, R.drawable.ic_tool_humidity, R.string.relative_humidity_name, 3, HumidityActivity.class);
    }
}
