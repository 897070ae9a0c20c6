/*
 * Describes the roulette entry for BaseTool: its icon, its title string, summary id 17, and
 * RouletteActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.RouletteActivity;

import io.dcloud.H582732EC.R;

public class RouletteTool extends BaseTool {
    public RouletteTool(Context context) {
        super(context, R.drawable.ic_tool_roulette, R.string.roulette_name, 17, RouletteActivity.class);
    }
}
