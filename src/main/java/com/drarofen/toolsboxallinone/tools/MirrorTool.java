/*
 * Describes the mirror entry for BaseTool: its icon, its title string, summary id 19, and
 * MirrorActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.MirrorActivity;

import io.dcloud.H582732EC.R;

public class MirrorTool extends BaseTool {
    public MirrorTool(Context context) {
        super(context, R.drawable.ic_tool_mirror, R.string.mirror_name, 19, MirrorActivity.class);
    }
}
