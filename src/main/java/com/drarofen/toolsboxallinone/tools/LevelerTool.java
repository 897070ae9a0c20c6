/*
 * Describes the leveler entry for BaseTool: its icon, its title string, summary id 6, and
 * LevelerActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.LevelerActivity;

import io.dcloud.H582732EC.R;

public class LevelerTool extends BaseTool {
    public LevelerTool(Context context) {
        super(context, R.drawable.ic_tool_leveler, R.string.leveler_name, 6, LevelerActivity.class);
    }
}
