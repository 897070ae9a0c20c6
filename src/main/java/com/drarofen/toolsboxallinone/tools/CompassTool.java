/*
 * Describes the compass entry for BaseTool: its icon, its title string, summary id 5, and
 * CompassActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.CompassActivity;

import io.dcloud.H582732EC.R;

public class CompassTool extends BaseTool {
    public CompassTool(Context context) {
        super(context, R.drawable.ic_tool_compass, R.string.compass_name, 5, CompassActivity.class);
    }
}
