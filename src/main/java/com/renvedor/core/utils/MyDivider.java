package com.renvedor.core.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps for the home page's horizontal card rows: an edge gap before the first card and after the
 * last, and a narrower gap between cards.
 */
public class MyDivider extends RecyclerView.ItemDecoration {

    private final Context context;
    private int edge;
    private int space;

    public MyDivider(Context context) {
        this.context = context;
    }

    public MyDivider setHomeBrandDivider() {
        edge = DensityUtil.dip2px(context, 16);
        space = DensityUtil.dip2px(context, 8);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = position == 0 ? edge : 0;
        outRect.right = position == count - 1 ? edge : space;
    }
}
