// Stand-in for SuperSLIM's grid section layout (com.tonicartos.superslim), which is not served
// here, with the members this app calls: the grid layout id and the section layout params.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {
    // Id of the grid section layout; sections with any other id are laid out in one column.
    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        int columns = 1;

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            return new LayoutParams(LayoutManager.LayoutParams.from(source));
        }

        public void setNumColumns(int columns) {
            this.columns = columns;
        }
    }
}
