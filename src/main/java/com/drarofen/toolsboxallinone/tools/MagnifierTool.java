/*
 * Describes the magnifier entry for BaseTool: its icon, its title string, summary id 14, and
 * MagnifierActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.MagnifierActivity;

import io.dcloud.H582732EC.R;

public class MagnifierTool extends BaseTool {
    public MagnifierTool(Context context) {
        super(context, R.drawable.ic_tool_magnifier, R.string.magnifier_name, 14, MagnifierActivity.class);
    }
}
