/*
 * Item decoration that divides one fixed gap among the columns of a grid so that the gaps between
 * items come out equal. For each item it finds the column from the adapter position and splits the
 * spacing between the item's left and right offsets, so that the facing edges of neighbouring
 * items add up to one full gap. With includeEdge set, the outer edges and the first row also get
 * spacing. Without it, only the spaces between items are set. The context constructors read the
 * spacing from a dimension resource and keep one column.
 */
package com.garnoza.ajz.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnoza.ajz.R;

//防止HomeRecyclerView,icon 之间的空隙一大一小
public class RecyclerViewItemSpace extends RecyclerView.ItemDecoration {
    /**
     * 水平列数
     */
    private int spanCount = 1;
    /**
     * 图标间的距离大小
     */
    private int spacing;
    /**
     * 是否包含边缘间距
     */
    private boolean includeEdge;

    public RecyclerViewItemSpace(Context ctx) {
        spacing = ctx.getResources().getDimensionPixelSize(R.dimen.home_recycler_view_item_space);
        includeEdge = false;
    }

    public RecyclerViewItemSpace(Context ctx, boolean includeEdge) {
        spacing = ctx.getResources().getDimensionPixelSize(R.dimen.home_recycler_view_item_space);
        this.includeEdge = includeEdge;
    }

    public RecyclerViewItemSpace(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取 每个Item 的position，列数
        int pos = parent.getChildAdapterPosition(view);
        // Column index from the position, e.g. position 5 with 3 columns is column 2.
        int column = pos % spanCount;
        if (includeEdge) {
            // With spacing 30 and 3 columns, the left/right offsets are 30/10, 20/20 and 10/30, so
            // each inner gap is 10+20=30 and the outer edges also get 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top offset; every row gets a bottom offset, so each row
            // gap is one spacing.
            if (pos < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spacing 30 and 3 columns, the left/right offsets are 0/20, 10/10 and 20/0, so
            // the inner gaps are 30 and the outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // Rows after the first get a top offset and no bottom offset is set, so the gap
            // appears only between rows.
            if (pos >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
