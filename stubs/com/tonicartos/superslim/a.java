// Stand-in for SuperSLIM's grid section layout (com.tonicartos.superslim), which is not served
// here, with the members this app calls: the grid layout id and the section layout params.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class a {
    // Id of the grid section layout; sections with any other id are laid out in one column.
    public static final int a_4 = 2;

    public static class a_2 extends LayoutManager.b {
        public boolean a_4;
        // Header display flags; headers are always laid inline above their section.
        public int b;
        int columns = 1;
        int first;
        int layout;

        public a_2(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public static a_2 a(ViewGroup.LayoutParams source) {
            return new a_2(LayoutManager.b.b(source));
        }

        public void a(int columns) {
            this.columns = columns;
        }

        public void b(int firstPosition) {
            this.first = firstPosition;
        }

        public void c(int layoutId) {
            this.layout = layoutId;
        }
    }
}
