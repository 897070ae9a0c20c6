/*
 * Describes the air pressure entry for BaseTool: its icon, its title string, summary id 1, and
 * AirPressureActivity as the screen it opens.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.AirPressureActivity;

import io.dcloud.H582732EC.R;

public class AirPressureTool extends BaseTool {
    public AirPressureTool(Context context) {
        super(context, R.drawable.ic_tool_air_pressure, R.string.air_presure_name, 1, AirPressureActivity.class);
    }
}
