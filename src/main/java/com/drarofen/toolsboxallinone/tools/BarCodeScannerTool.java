/*
 * Describes the bar code scanner entry for BaseTool: its icon, its title string, summary id 18,
 * and BarCodeScannerActivity as its screen.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.toolactivity.BarCodeScannerActivity;

import io.dcloud.H582732EC.R;

public class BarCodeScannerTool extends BaseTool {
    public BarCodeScannerTool(Context context) {
        super(context, R.drawable.ic_tool_bar_code_scanner, R.string.bar_code_scanner_name, 18, BarCodeScannerActivity.class);
    }
}
