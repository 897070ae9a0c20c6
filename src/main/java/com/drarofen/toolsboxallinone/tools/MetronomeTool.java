/*
 * Describes the metronome entry for BaseTool: its icon, its title string, summary id 22, and
 * MetronomeActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.MetronomeActivity;

import io.dcloud.H582732EC.R;

public class MetronomeTool extends BaseTool {
    public MetronomeTool(Context context) {
        super(context, R.drawable.ic_tool_metronome, R.string.metronome_name, 22, MetronomeActivity.class);
    }
}
