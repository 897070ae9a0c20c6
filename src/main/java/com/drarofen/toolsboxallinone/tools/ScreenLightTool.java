/*
 * Describes the screen light entry for BaseTool: its icon, its title string, summary id 13, and
 * ScreenLightActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.ScreenLightActivity;

import io.dcloud.H582732EC.R;

public class ScreenLightTool extends BaseTool {
    public ScreenLightTool(Context context) {
        super(context, R.drawable.ic_tool_screen_light, R.string.screen_ligth_name, 13, ScreenLightActivity.class);
    }
}
