/*
 * Supplies one menu category: a title resolved from a string resource through the inherited
 * context, and a list of tool items in a fixed order. Each item is constructed with the same
 * context the category holds.
 */
package com.drarofen.toolsboxallinone.category;

import android.content.Context;
import android.os.Build;

import com.drarofen.toolsboxallinone.menu.ToolCategory;
import com.drarofen.toolsboxallinone.menu.ToolItem;
import com.drarofen.toolsboxallinone.tools.AirPressureTool;
import com.drarofen.toolsboxallinone.tools.AmbientTemperatureTool;
import com.drarofen.toolsboxallinone.tools.CompassTool;
import com.drarofen.toolsboxallinone.tools.HumidityTool;
import com.drarofen.toolsboxallinone.tools.IlluminanceTool;
import com.drarofen.toolsboxallinone.tools.LevelerTool;
import com.drarofen.toolsboxallinone.tools.MagnetDetectorTool;
import com.drarofen.toolsboxallinone.tools.ProtractorTool;
import com.drarofen.toolsboxallinone.tools.RulerTool;
import com.drarofen.toolsboxallinone.tools.SoundLevelTool;
import com.drarofen.toolsboxallinone.tools.VibrometerTool;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.List;

public class MeasurementCategory extends ToolCategory {
    public MeasurementCategory(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        // The title is resolved on every call, so it follows the context's current resources.
        return context.getString(R.string.category_measurement);
    }

    @Override
    public List<ToolItem> getItems() {
        // A new list with new item objects is built on each call, and the items appear in the
        // order of the add calls below.
        List<ToolItem> items = new ArrayList<>();
        items.add(new AirPressureTool(context));
        // The ambient temperature tool is added only on API 14 (Ice Cream Sandwich) or later, so
        // the list holds eleven items there and ten on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            items.add(new AmbientTemperatureTool(context));
        }
        items.add(new HumidityTool(context));
        items.add(new IlluminanceTool(context));
        items.add(new CompassTool(context));
        items.add(new LevelerTool(context));
        items.add(new MagnetDetectorTool(context));
        items.add(new ProtractorTool(context));
        items.add(new RulerTool(context));
        items.add(new SoundLevelTool(context));
        items.add(new VibrometerTool(context));
        return items;
    }
}
