/*
 * Describes the counter entry for BaseTool: its icon, its title string, summary id 16, and
 * CounterActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.CounterActivity;

import io.dcloud.H582732EC.R;

public class CounterTool extends BaseTool {
    public CounterTool(Context context) {
        super(context, R.drawable.ic_tool_counter, R.string.counter_name, 16, CounterActivity.class);
    }
}
