/*
 * Describes the score board entry for BaseTool: its icon, its title string, summary id 15, and
 * ScoreBoardActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.ScoreBoardActivity;

import io.dcloud.H582732EC.R;

public class ScoreBoardTool extends BaseTool {
    public ScoreBoardTool(Context context) {
        super(context, R.drawable.ic_tool_score_board, R.string.score_board_name, 15, ScoreBoardActivity.class);
    }
}
