/*
 * Builds a WrapContentStaggeredGridLayoutManager in the chosen orientation; a column count of zero
 * or less, such as 0 or -2, becomes 1.
 */
package com.renvedor.mobile.utils;

import android.support.v7.widget.StaggeredGridLayoutManager;

public class MyLayoutManager {
    public WrapContentStaggeredGridLayoutManager setStaggeredGridLayoutManager(int column, boolean isVertical) {
        return new WrapContentStaggeredGridLayoutManager(column<=0 ? 1 : column, isVertical ? StaggeredGridLayoutManager.VERTICAL : StaggeredGridLayoutManager.HORIZONTAL);
    }
}
