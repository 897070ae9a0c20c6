/*
 * Describes the stop watch entry for BaseTool: its icon, its title string, summary id 20, and
 * StopWatchActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.StopWatchActivity;

import io.dcloud.H582732EC.R;

public class StopWatchTool extends BaseTool {
    public StopWatchTool(Context context) {
        super(context, R.drawable.ic_tool_stop_watch, R.string.stop_watch_name, 20, StopWatchActivity.class);
    }
}
