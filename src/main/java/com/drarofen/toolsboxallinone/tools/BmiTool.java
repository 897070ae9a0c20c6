/*
 * Describes the BMI entry for BaseTool: its icon, its title string, summary id 24, and BMIActivity
 * as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.BMIActivity;

import io.dcloud.H582732EC.R;

public class BmiTool extends BaseTool {
    public BmiTool(Context context) {
        super(context, R.drawable.ic_tool_bmi, R.string.bmi_name, 24, BMIActivity.class);
    }
}
