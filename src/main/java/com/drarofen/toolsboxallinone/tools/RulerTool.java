/*
 * Describes the ruler entry for BaseTool: its icon, its title string, summary id 9, and
 * RulerActivity.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.RulerActivity;

import io.dcloud.H582732EC.R;

public class RulerTool extends BaseTool {
    public RulerTool(Context context) {
        super(context, R.drawable.ic_tool_ruler, R.string.ruler_name, 9, RulerActivity.class);
    }
}
