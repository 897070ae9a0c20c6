// Stand-in for the SuperSLIM library (com.tonicartos.superslim), which is not served here, with
// the members this app calls. Lays out every item each pass: a header row across the full width,
// then its section's items in a grid below it; scrolls vertically. No view recycling.
package com.tonicartos.superslim;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LayoutManager extends RecyclerView.LayoutManager {
    private int scroll;
    private int maxScroll;

    public LayoutManager(Context context) {
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int total = getWidth() - left - getPaddingRight();
        int y = getPaddingTop();
        int rowHeight = 0;
        int col = 0;
        int cols = 1;
        int section = -1;
        for (int i = 0; i < state.getItemCount(); i++) {
            View v = recycler.getViewForPosition(i);
            addView(v);
            LayoutParams p = v.getLayoutParams() instanceof LayoutParams ? (LayoutParams) v.getLayoutParams() : null;
            boolean header = p != null && p.isHeader;
            int first = p == null ? 0 : p.first;
            if (header || first != section || col >= cols) {
                y += rowHeight;
                rowHeight = 0;
                col = 0;
            }
            section = first;
            cols = header || !(p instanceof GridSLM.LayoutParams) || p.layout != GridSLM.ID
                    ? 1 : Math.max(1, ((GridSLM.LayoutParams) p).columns);
            int l = left + total * col / cols;
            int r = left + total * (col + 1) / cols;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            Rect insets = new Rect();
            calculateItemDecorationsForChild(v, insets);
            int w = r - l - lp.leftMargin - lp.rightMargin - insets.left - insets.right;
            v.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, w), View.MeasureSpec.EXACTLY),
                    getChildMeasureSpec(getHeight(), View.MeasureSpec.UNSPECIFIED,
                            lp.topMargin + lp.bottomMargin + insets.top + insets.bottom, lp.height, true));
            int h = getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin;
            layoutDecoratedWithMargins(v, l, y - scroll, r, y - scroll + h);
            rowHeight = Math.max(rowHeight, h);
            col++;
        }
        maxScroll = Math.max(0, y + rowHeight + getPaddingBottom() - getHeight());
        if (scroll > maxScroll) {
            offsetChildrenVertical(scroll - maxScroll);
            scroll = maxScroll;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Only shifts the views already laid out, because every item is attached on each layout pass.
     * SuperSLIM adds and recycles views at the edges while scrolling.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int to = Math.max(0, Math.min(scroll + dy, maxScroll));
        int moved = to - scroll;
        offsetChildrenVertical(-moved);
        scroll = to;
        return moved;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return LayoutParams.from(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    /**
     * Items without this stub's LayoutParams have their params rebuilt by generateLayoutParams.
     * Their first position and layout id then stay 0, so each such item lands in a one-column
     * section 0.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public boolean isHeader;
        // Header display flags; headers are always laid inline above their section.
        public int headerDisplay;
        int first;
        int layout;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (source instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) source);
            }
            return new LayoutParams(source);
        }

        public void setFirstPosition(int firstPosition) {
            this.first = firstPosition;
        }

        public void setSlm(int layoutId) {
            this.layout = layoutId;
        }
    }
}
