/*
 * Describes the protractor entry for BaseTool: its icon, its title string, summary id 8, and
 * ProtractorActivity as the screen it opens.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.ProtractorActivity;

import io.dcloud.H582732EC.R;

public class ProtractorTool extends BaseTool {
    public ProtractorTool(Context context) {
        super(context, R.drawable.ic_tool_protractor, R.string.protractor_name, 8, ProtractorActivity.class);
    }
}
