/*
 * Feeds a RecyclerView laid out by the superslim LayoutManager from one flat list that mixes
 * ToolCategory headers and ToolItem entries, as built by ToolsCatalog.getDisplayList.
 * getItemViewType tells the two apart by class, creation inflates a category or item layout to
 * match, and binding fills in text or icon before attaching grid section layout params. Each row's
 * section start is found by scanning back to the nearest header, so each header must come before
 * its items. Clicking an item row launches that item.
 */
package com.drarofen.toolsboxallinone;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.menu.ToolCategory;
import com.drarofen.toolsboxallinone.menu.ToolItem;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;

import io.dcloud.H582732EC.R;

import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Object> items;
    /**
     * View type ids returned by getItemViewType and checked when creating and binding holders: 0
     * marks a category header, 1 a tool item.
     */
    private final int headerType = 0;
    private final int itemType = 1;

    /**
     * Every holder comes from createSectionViewHolder, so the cast to SectionViewHolder holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSectionViewHolder((SectionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    /**
     * Replaces the list reference rather than its contents and redraws every row, since positions
     * and section boundaries may all have changed.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ToolsAdapter(Context context, List<Object> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Any view type other than the two ids yields null; getItemViewType never produces another
     * one.
     */
    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        View v;
        SectionViewHolder vh = null;

        if (viewType == headerType) {
            v = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
            vh = new CategoryViewHolder(v, viewType);
        } else if (viewType == itemType) {
            v = LayoutInflater.from(context).inflate(R.layout.item_type, parent, false);
            vh = new ItemViewHolder(v, viewType);
        }
        return vh;
    }

    /**
     * The element at position must match the holder's kind, a ToolCategory for header holders and
     * a ToolItem otherwise, or the cast fails.
     */
    public void bindSectionViewHolder(SectionViewHolder holder, int position) {
        if (holder.isHeader()) {
            ToolCategory category = (ToolCategory) items.get(position);
            CategoryViewHolder header = (CategoryViewHolder) holder;
            header.bindCategory(category);
        }else {
            ToolItem item = (ToolItem) items.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.bind(context, item);
        }

        // superslim section params: 3 columns, headers start each section
        GridSLM.LayoutParams params = GridSLM.LayoutParams.from(holder.getSlimParams());
        params.setSlm(GridSLM.ID);
        params.setNumColumns(3);

        // Only header rows get the isHeader flag and headerDisplay setting; item rows get just the
        // grid settings and their section start.
        if (holder.isHeader()) {
            params.isHeader = true;
            params.headerDisplay = 1;
        }
        // The first position is the index of the section's header, e.g. in [header A, item, item,
        // header B, item] positions 3 and 4 both map to 3.
        params.setFirstPosition(findHeaderPosition(position));
        holder.applyLayoutParams(params);
    }

    /**
     * Walks backward from forPosition until a header type is found, so a header maps to itself; if
     * none is found the result falls back to 0. Each bind rescans, so the cost grows with the
     * distance to the section's header.
     */
    private int findHeaderPosition(int forPosition) {
        int headerPosition = 0;
        for (int position = forPosition; position >= 0; position--) {
            if (getItemViewType(position) == headerType) {
                headerPosition = position;
                break;
            }
        }
        return headerPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a ToolCategory is treated as an item, so the list may hold only
        // these two kinds for the binding casts to succeed.
        return items.get(position) instanceof ToolCategory ? headerType : itemType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Base holder that keeps its view type so binding can tell headers from items without looking
     * at the list, and that reads and writes the superslim layout params on its item view.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private final int viewType;

        public SectionViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
        }

        public void applyLayoutParams(LayoutManager.LayoutParams layoutParams) {
            itemView.setLayoutParams(layoutParams);
        }

        public LayoutManager.LayoutParams getSlimParams() {
            return LayoutManager.LayoutParams.from(itemView.getLayoutParams());
        }

        public boolean isHeader() {
            return viewType == headerType;
        }
    }

    class CategoryViewHolder extends SectionViewHolder {

        private final TextView categoryLabel;

        public CategoryViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            this.categoryLabel = itemView.findViewById(R.id.txtCategory);
        }

        public void bindCategory(ToolCategory category) {
            categoryLabel.setText(category.getTitle());
        }

    }

    class ItemViewHolder extends SectionViewHolder {

        private final TextView typeLabel;
        private final ImageView typeIcon;
        private View typeView;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            this.typeLabel = itemView.findViewById(R.id.txtType);
            this.typeIcon = itemView.findViewById(R.id.imgIcon);
            typeView = itemView;
        }

        /**
         * Sets icon and label, then replaces the click listener, so a recycled view launches the
         * item bound last rather than an earlier one.
         */
        public void bind(Context context, ToolItem item) {
            setIconResource(item.getIcon());
            setLabel(item.getTitle());
            setClickListener(context, item);
        }

        private void setIconResource(int resId) {
            this.typeIcon.setImageResource(resId);
        }

        private void setLabel(String label) {
            this.typeLabel.setText(label);
        }

        private void setClickListener(final Context context, final ToolItem item) {
            typeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.launch();
                }
            });
        }

    }
}
