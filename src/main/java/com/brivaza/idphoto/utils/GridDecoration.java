/*
 * Computes insets for RecyclerView items laid out by a GridLayoutManager. Every gap between
 * columns equals spacing and the outer edges get none, and every row except the last gets
 * rowSpacing below it. Both widths are public fields that stay at 0 until the caller sets them.
 */
package com.brivaza.idphoto.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格视图item之间的间距控制
 */
public class GridDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int rowSpacing;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            // The column comes from the position alone, so this assumes each item spans one
            // column.
            int column = position % spanCount;
            int totalSize = parent.getAdapter().getItemCount();
            // Splitting spacing by column keeps every gap equal: with 3 spans and spacing 30, the
            // columns get (left, right) of (0,20), (10,10) and (20,0), so each gap is 20+10 = 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // This is the index of the last row: 7 items in 3 spans give (7-1)/3 = 2, so position
            // 6 gets no bottom gap.
            int rowTotalCount = (totalSize - 1) / spanCount;
            int rowIndex = position / spanCount;
            if (rowTotalCount != rowIndex) {
                outRect.bottom = rowSpacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
