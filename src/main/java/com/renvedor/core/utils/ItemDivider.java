/*
 * Spaces out RecyclerView items and paints the gaps between them. getItemOffsets sets each child's
 * insets from the layout manager's kind, its orientation, the child's span index and the mode in
 * type, while onDraw paints strips around each child with the shared paint, beneath the items.
 * Grid managers extend LinearLayoutManager, so grid children first get the linear rule and then
 * the span rules overwrite some sides; staggered grids go through their own block. The setters
 * change shared fields, so changes show on the next layout or draw pass.
 */
package com.renvedor.core.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Adds gaps around RecyclerView items and paints them; the mode (type) picks how gaps are split
 * between spans. Setters return this for chaining.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    /**
     * 间隔，默认为1
     */
    private int dividerWidth = 1;

    /**
     * When true, horizontal linear lists get no right gap; every other case ignores this flag.
     */
    private boolean bottom = false;

    private Paint paint;
    /**
     * 模式，默认为2
     */
    private int type = 2;

    /**
     * The default colour is an opaque light grey.
     */
    public ItemDivider() {
        initPaint();
        paint.setColor(0xfff0f0f0);
    }

    /**
     * Creates the paint only once, so a later call keeps the existing paint and its colour.
     */
    private void initPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            paint.setStyle(Paint.Style.FILL);
        }
    }

    public ItemDivider setDividerWidth(int width) {
        this.dividerWidth = width;
        return this;
    }

    public ItemDivider setBottom(boolean bottom) {//用于去表格内.横.间隔
        this.bottom = bottom;
        return this;
    }

    public ItemDivider setDividerColor(int color) {
        initPaint();
        paint.setColor(color);
        return this;
    }

    /**
     * Modes 0 to 3 have rules in both methods; any other value leaves grid offsets at the linear
     * defaults and takes onDraw's default branch.
     */
    public ItemDivider setMode(int type) {
        this.type = type;
        return this;
    }


    /**
     * The parent's layout manager, taken again whenever the parent's differs, so a swapped
     * manager or a second list sharing this instance gets its own rules.
     */
    private RecyclerView.LayoutManager layoutManager;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Taken again whenever the parent's LayoutManager changes
        if (parent.getLayoutManager() != layoutManager) {
            layoutManager = parent.getLayoutManager();
        }
        // This is true for GridLayoutManager too, since it extends LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int orientation = linearLayoutManager.getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Each item in a vertical list gets a gap of dividerWidth below it; with the
                // default width of 1 that is one pixel.
                outRect.bottom = dividerWidth;
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                if (!bottom) {
                    outRect.right = dividerWidth;
                }
            }

            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager.LayoutParams gridLayoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Span 0 and later spans split differently so two half gaps meet at each seam.
                // With dividerWidth 10 in mode 2: outer edges 10, between columns 5 + 5 = 10. Odd
                // widths lose a pixel: 5 gives 2 + 2.
                if (orientation == LinearLayoutManager.VERTICAL && null != gridLayoutParams && gridLayoutParams.getSpanIndex() > 0){
                    switch (type){
                        // Modes 0 and 1 keep the linear offsets for every span after the first.
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:
                            outRect.bottom = dividerWidth/2;
                            outRect.right = dividerWidth;
                            outRect.left = dividerWidth/2;
                            outRect.top = dividerWidth/2;
                            break;
                        case 3:
                            // Span indexes that are multiples of 3, such as 3 in a six-column
                            // grid, get the full right gap as in mode 2; the other later spans get
                            // half gaps on every side.
                            if (gridLayoutParams.getSpanIndex()%3==0) {
                                outRect.bottom = dividerWidth/2;
                                outRect.right = dividerWidth;
                                outRect.left = dividerWidth/2;
                                outRect.top = dividerWidth/2;
                            } else {
                                outRect.bottom = dividerWidth/2;
                                outRect.right = dividerWidth/2;
                                outRect.left = dividerWidth/2;
                                outRect.top = dividerWidth/2;
                            }
                            break;
                    }
                }else if (orientation == LinearLayoutManager.HORIZONTAL && gridLayoutParams != null && gridLayoutParams.getSpanIndex() > 0){
                    // In horizontal grids, rows after the first get a top gap, and span 0 keeps
                    // only the linear right gap.
                    outRect.top = dividerWidth;
                }else if (orientation == LinearLayoutManager.VERTICAL && null != gridLayoutParams && gridLayoutParams.getSpanIndex() == 0){
                    switch (type){
                        case 0:
                            break;
                        case 1:
                            // Mode 1 gives the first column full gaps on the left and right and
                            // half gaps above and below.
                            outRect.bottom = dividerWidth/2;
                            outRect.right = dividerWidth;
                            outRect.left = dividerWidth;
                            outRect.top = dividerWidth/2;
                            break;
                        case 2:
                            // Mode 2 gives the first column the full outer gap on the left and a
                            // half gap on the right, which meets the half gap of the next column.
                            outRect.bottom = dividerWidth/2;
                            outRect.right = dividerWidth/2;
                            outRect.left = dividerWidth;
                            outRect.top = dividerWidth/2;
                            break;
                        case 3:
                            if (gridLayoutParams.getSpanIndex() % 3 == 1){
                                outRect.bottom = dividerWidth/2;
                                outRect.right = dividerWidth/2;
                                outRect.left = dividerWidth;
                                outRect.top = dividerWidth/2;
                            }else {
                                outRect.bottom = dividerWidth/2;
                                outRect.right = dividerWidth/2;
                                outRect.left = dividerWidth/2;
                                outRect.top = dividerWidth/2;
                            }
                            break;
                    }
                }
            }
        }
        // StaggeredGridLayoutManager is not a LinearLayoutManager, so only this block sets its
        // offsets, starting from the zeros that super set.
        if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            StaggeredGridLayoutManager.LayoutParams gridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL && null != gridLayoutParams && gridLayoutParams.getSpanIndex() > 0){
                switch (type){
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        outRect.bottom = dividerWidth/2;
                        outRect.right = dividerWidth;
                        outRect.left = dividerWidth/2;
                        outRect.top = dividerWidth/2;
                        break;
                }
            }else if (orientation == LinearLayoutManager.HORIZONTAL && gridLayoutParams != null && gridLayoutParams.getSpanIndex() > 0){
                outRect.top = dividerWidth;
            }else if (orientation == LinearLayoutManager.VERTICAL && null != gridLayoutParams && gridLayoutParams.getSpanIndex() == 0){
                switch (type){
                    case 0:
                        // Read from the parent again, which holds the same staggered manager
                        // checked above.
                        int spanCount = getSpanCount(parent);
                        // Positions here are adapter positions, not span indexes: with spanCount
                        // 2, position 3 gives (3 + 1) % 2 = 0 and counts as the last column, so it
                        // gets no top gap, while position 2 gets dividerWidth above it.
                        if (parent.getChildAdapterPosition(view) == 0 || isLastColumn(parent.getChildAdapterPosition(view),spanCount)) {
                        }else {
                            outRect.top = dividerWidth;
                        }
                        break;
                    case 1:
                        outRect.bottom = dividerWidth/2;
                        outRect.right = dividerWidth;
                        outRect.left = dividerWidth;
                        outRect.top = dividerWidth/2;
                        break;
                    case 2:
                        outRect.bottom = dividerWidth/2;
                        outRect.right = dividerWidth/2;
                        outRect.left = dividerWidth;
                        outRect.top = dividerWidth/2;
                        break;
                }
            }
        }
    }


    /**
     * True when pos + 1 is a multiple of spanCount; a spanCount of 0 throws ArithmeticException.
     */
    private boolean isLastColumn(int pos, int spanCount) {  // 最后一列
        if ((pos + 1) % spanCount == 0) {
            return true;
        }
        return false;
    }

    /**
     * The cast holds only for staggered grids, and the staggered branch is the only caller.
     */
    private int getSpanCount(RecyclerView parent) { // 列数
        return ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }

    /**
     * ItemDecoration.onDraw runs before the children are drawn, so each rect shows only where it
     * reaches past an opaque child, which is in the gaps.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Rounds up, so dividerWidth 5 gives 3, while the offsets use 5 / 2 = 2.
        final int halfSpace = (int) Math.ceil(dividerWidth * 1.0f / 2);
        int left = 0, right = 0, top = 0;
        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

            switch (type) {
                case 0:
                    left = view.getRight() + layoutParams.rightMargin;
                    // With left equal to right the first rect has no width, so mode 0 paints only
                    // the bottom strip.
                    right = left ;
                    break;
                case 1:
                    // For example, a child from x 10 to 110 with dividerWidth 4 gives a strip from
                    // 6 to 114, covering both side gaps.
                    left = view.getLeft() - dividerWidth;
                    right = view.getRight() + dividerWidth;
                    break;
                case 2:
                    left = view.getLeft() - dividerWidth ;
                    right = view.getRight() + dividerWidth + layoutParams.rightMargin;
                    break;
                case 3:
                    left = view.getLeft() - dividerWidth ;
                    right = view.getRight() + dividerWidth + layoutParams.rightMargin;
                    break;
                default:
                    left = view.getRight() + layoutParams.rightMargin;
                    right = view.getRight() + dividerWidth;
                    break;
            }
            // The side rect reaches halfSpace past the top and bottom margins, into the gaps above
            // and below the child.
            top = view.getTop() - halfSpace - layoutParams.topMargin;
            int bottom = view.getBottom() + halfSpace + layoutParams.bottomMargin;
            c.drawRect(left, top, right, bottom, paint);

            // The bottom strip also extends halfSpace beyond the side margins on each side.
            left = view.getLeft() - halfSpace - layoutParams.leftMargin;
            right = view.getRight() + halfSpace + layoutParams.rightMargin;
            // The bottom strip starts at the child's bottom margin edge and is exactly dividerWidth
            // tall.
            top = view.getBottom() + layoutParams.bottomMargin;
            bottom = top + dividerWidth;
            c.drawRect(left, top, right, bottom, paint);

        }
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn over the items.
        super.onDrawOver(c, parent, state);
    }
}
