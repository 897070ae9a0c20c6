/*
 * Gives BaseTool the ambient temperature entry: its drawable, its title string, summary id 2, and
 * AmbientTemperatureActivity as the screen to open.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.AmbientTemperatureActivity;

import io.dcloud.H582732EC.R;

public class AmbientTemperatureTool extends BaseTool {
    public AmbientTemperatureTool(Context context) {
        super(context, R.drawable.ic_tool_ambient_temperature, R.string.ambient_temperature, 2, AmbientTemperatureActivity.class);
    }
}
