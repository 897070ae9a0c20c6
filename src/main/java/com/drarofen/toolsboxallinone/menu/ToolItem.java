/*
 * Base for one menu entry: subclasses supply the icon, title, summary and target activity class.
 * launch starts that activity through the held context.
 */
package com.drarofen.toolsboxallinone.menu;

import android.content.Context;
import android.content.Intent;

import com.drarofen.toolsboxallinone.AppUtils;

public abstract class ToolItem {
    protected Context context;

    public ToolItem(Context context) {
        this.context = context;
    }

    public abstract int getIcon();

    public abstract String getTitle();

    public abstract int getSummary();

    public abstract Class getActivityClass();

    /**
     * Does nothing when the context is null, and shows a toast instead of starting anything when
     * no activity class is given.
     */
    public void launch() {
        if (context != null) {
            if (getActivityClass() == null) {
                AppUtils.showToast(context, "Not implemented");
            } else {
                Intent intent = new Intent(context, getActivityClass());
                context.startActivity(intent);
            }
        }
    }
}
