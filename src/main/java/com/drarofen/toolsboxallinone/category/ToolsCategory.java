/*
 * Supplies one menu category: a title resolved from a string resource through the inherited
 * context, and a list of tool items in a fixed order. Each item is built with that same context,
 * and nothing here depends on the platform version.
 */
package com.drarofen.toolsboxallinone.category;

import android.content.Context;

import com.drarofen.toolsboxallinone.menu.ToolCategory;
import com.drarofen.toolsboxallinone.menu.ToolItem;
import com.drarofen.toolsboxallinone.tools.BarCodeScannerTool;
import com.drarofen.toolsboxallinone.tools.BmiTool;
import com.drarofen.toolsboxallinone.tools.CounterTool;
import com.drarofen.toolsboxallinone.tools.FlashLightTool;
import com.drarofen.toolsboxallinone.tools.MagnifierTool;
import com.drarofen.toolsboxallinone.tools.MetronomeTool;
import com.drarofen.toolsboxallinone.tools.MirrorTool;
import com.drarofen.toolsboxallinone.tools.RouletteTool;
import com.drarofen.toolsboxallinone.tools.ScoreBoardTool;
import com.drarofen.toolsboxallinone.tools.ScreenLightTool;
import com.drarofen.toolsboxallinone.tools.StopWatchTool;
import com.drarofen.toolsboxallinone.tools.TimerTool;
import com.drarofen.toolsboxallinone.tools.TunerTool;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsCategory extends ToolCategory {
    public ToolsCategory(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        // The title is resolved on every call, so it follows the context's current resources.
        return context.getString(R.string.category_tool);
    }

    @Override
    public List<ToolItem> getItems() {
        // Each call builds a new list and new item objects. There is no version check, so all
        // thirteen tools are always present, in the order they are added.
        List<ToolItem> items = new ArrayList<>();
        items.add(new FlashLightTool(context));
        items.add(new ScreenLightTool(context));
        items.add(new MagnifierTool(context));
        items.add(new ScoreBoardTool(context));
        items.add(new CounterTool(context));
        items.add(new RouletteTool(context));
        items.add(new BarCodeScannerTool(context));
        items.add(new MirrorTool(context));
        items.add(new StopWatchTool(context));
        items.add(new TimerTool(context));
        items.add(new MetronomeTool(context));
        items.add(new TunerTool(context));
        items.add(new BmiTool(context));
        return items;
    }
}
