/*
 * Describes the flash light entry for BaseTool: its icon, its title string, summary id 12, and
 * FlashLightActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.FlashLightActivity;

import io.dcloud.H582732EC.R;

public class FlashLightTool extends BaseTool {
    public FlashLightTool(Context context) {
        super(context, R.drawable.ic_tool_flash_light, R.string.flash_light_name, 12, FlashLightActivity.class);
    }
}
