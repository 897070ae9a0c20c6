/*
 * Describes the sound level entry for BaseTool: its icon, its title string, summary id 10, and
 * SoundLevelActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.SoundLevelActivity;

import io.dcloud.H582732EC.R;

public class SoundLevelTool extends BaseTool {
    public SoundLevelTool(Context context) {
        super(context, R.drawable.ic_tool_sound_level, R.string.sound_level_name, 10, SoundLevelActivity.class);
    }
}
