/*
 * Base for menu categories: it holds the given context, which subclasses use to build their title
 * and tool items.
 */
package com.drarofen.toolsboxallinone.menu;

import android.content.Context;

import java.util.List;

public abstract class ToolCategory {
    protected Context context;

    public ToolCategory(Context context) {
        this.context = context;
    }

    public abstract String getTitle();

    public abstract List<ToolItem> getItems();
}
