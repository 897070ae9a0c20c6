/*
 * Builds the tool menu data: a fixed list of categories, one alphabetical list of all tools, an
 * optional bookmark category, and the flat header-then-items list the adapter shows.
 * getDisplayList calls getCategories and getBookmarkCategory; the latter calls getAllItems, which
 * builds the categories again, so each call creates fresh category objects. Nothing is cached
 * between calls.
 */
package com.drarofen.toolsboxallinone;

import android.content.Context;

import com.drarofen.toolsboxallinone.category.MeasurementCategory;
import com.drarofen.toolsboxallinone.category.ToolsCategory;
import com.drarofen.toolsboxallinone.menu.ToolCategory;
import com.drarofen.toolsboxallinone.menu.ToolItem;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ToolsCatalog {

    /**
     * Returns a new mutable list on each call, MeasurementCategory first, then ToolsCategory;
     * getDisplayList relies on it being mutable to insert the bookmark category.
     */
    public static List<ToolCategory> getCategories(Context context) {
        List<ToolCategory> list = new ArrayList<ToolCategory>();
        list.add(new MeasurementCategory(context));
        list.add(new ToolsCategory(context));
        return list;
    }

    /**
     * Keeps tools whose getSummary value equals a stored bookmark id, skipping null ids; the
     * result follows the alphabetical order of getAllItems, not the stored bookmark order. With no
     * match it returns null, so no bookmark section is shown.
     */
    public static ToolCategory getBookmarkCategory(Context context) {
        final List<ToolItem> items = new ArrayList<ToolItem>();
        final Integer[] bm = AppPrefs.getBookmarks(context);
        List<ToolItem> itemList = getAllItems(context);
        for(ToolItem toolItem : itemList){
            for(Integer id : bm){
                if(id != null){
                    if(id == toolItem.getSummary()) {
                        items.add(toolItem);
                        break;
                    }
                }
            }
        }
        if(items.isEmpty()) return null;
        return new ToolCategory(context) {
            @Override
            public String getTitle() {
                return context.getString(R.string.category_bookmark);
            }

            @Override
            public List<ToolItem> getItems() {
                return items;
            }
        };
    }

    public static List<ToolItem> getAllItems(Context context) {
        List<ToolItem> allItems = new ArrayList<ToolItem>();
        for(ToolCategory category : getCategories(context)){
            for(ToolItem item : category.getItems()){
                // Duplicates are judged by title only: when two categories list the same title,
                // the first one met is kept, MeasurementCategory's before ToolsCategory's.
                if(!containsTitle(allItems, item)){
                    allItems.add(item);
                }
            }
        }
        // String.compareTo sorts by character code, so uppercase titles come before lowercase
        // ones, e.g. "Zoom" before "angle".
        Collections.sort(allItems, new Comparator<ToolItem>() {
            @Override
            public int compare(ToolItem toolItem, ToolItem toolItem2) {
                return toolItem.getTitle().compareTo(toolItem2.getTitle());
            }
        });
        return allItems;
    }

    private static boolean containsTitle(List<ToolItem> toolItems, ToolItem item){
        for(ToolItem toolItem: toolItems){
            if(toolItem.getTitle().equals(item.getTitle()))
                return true;
        }
        return false;
    }

    public static List<Object> getDisplayList(Context context){
        List<Object> toolList = new ArrayList<Object>();

        List<ToolCategory> categories = getCategories(context);
        ToolCategory bookmarkCategory = getBookmarkCategory(context);
        // Bookmarks, when present, go first, ahead of the fixed categories.
        if(bookmarkCategory != null)
            categories.add(0, bookmarkCategory);

        for(ToolCategory category : categories){
            List<ToolItem> items = category.getItems();
            // A category with no items adds no header either, so no empty section reaches the
            // adapter.
            if(!items.isEmpty()){
                toolList.add(category);
                for(ToolItem item : items){
                    toolList.add(item);
                }
            }
        }

        return toolList;
    }
}
