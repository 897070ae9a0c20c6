/*
 * Describes the timer entry for BaseTool: its icon, its title string, summary id 21, and
 * TimerActivity.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.TimerActivity;

import io.dcloud.H582732EC.R;

public class TimerTool extends BaseTool {
    public TimerTool(Context context) {
        super(context, R.drawable.ic_tool_timer, R.string.timer_name, 21, TimerActivity.class);
    }
}
