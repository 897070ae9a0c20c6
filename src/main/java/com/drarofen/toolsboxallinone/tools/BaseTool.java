/*
 * Holds the four fixed values each tool subclass passes in and returns them from ToolItem's
 * getters. Only the title is resolved, through the context, on every call.
 */
package com.drarofen.toolsboxallinone.tools;

import android.content.Context;

import com.drarofen.toolsboxallinone.menu.ToolItem;

/**
 * A launcher entry with a fixed icon, title string, summary (the id that bookmarks store) and
 * screen.
 */
abstract class BaseTool extends ToolItem {
    private final int icon;
    private final int title;
    /**
     * Summaries 1 to 24 are each used by exactly one tool in this package, and a stored bookmark
     * refers to a tool by this number.
     */
    private final int summary;
    private final Class activityClass;

    BaseTool(Context context, int icon, int title, int summary, Class activityClass) {
        super(context);
        this.icon = icon;
        this.title = title;
        this.summary = summary;
        this.activityClass = activityClass;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public String getTitle() {
        return context.getString(title);
    }

    @Override
    public int getSummary() {
        return summary;
    }

    @Override
    public Class getActivityClass() {
        return activityClass;
    }
}
