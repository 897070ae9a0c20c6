/*
 * Describes the magnet detector entry for BaseTool: its icon, its title string, summary id 7, and
 * MagnetDetectorActivity as the screen it opens.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.MagnetDetectorActivity;

import io.dcloud.H582732EC.R;

public class MagnetDetectorTool extends BaseTool {
    public MagnetDetectorTool(Context context) {
        super(context, R.drawable.ic_tool_magnet_detector, R.string.magnet_detector_name, 7, MagnetDetectorActivity.class);
    }
}
