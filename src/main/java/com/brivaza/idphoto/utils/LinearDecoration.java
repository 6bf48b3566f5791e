/*
 * Puts a fixed gap after each item of a RecyclerView that uses a LinearLayoutManager, along its
 * orientation, and no gap after the last item.
 */
package com.brivaza.idphoto.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import density.DensityUtils;

public class LinearDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public LinearDecoration(Context context, int spacing) {
        // The field holds the result of DensityUtils.dpToPx, not the raw argument, so assigning
        // the field directly skips that step.
        this.spacing = DensityUtils.dpToPx(context, spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids pass this check too and get the
        // same rule per item.
        if (layoutManager instanceof LinearLayoutManager) {
            int totalSize = parent.getAdapter().getItemCount();
            int index = parent.getChildAdapterPosition(view);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int orientation = linearLayoutManager.getOrientation();
            if (orientation == RecyclerView.HORIZONTAL) {
                // With 4 items, indices 0 to 2 get the gap on their right and index 3 gets 0, so
                // no space trails the list.
                if (index != totalSize - 1) {
                    outRect.right = spacing;
                } else {
                    outRect.right = 0;
                }
            } else {
                // Any orientation other than HORIZONTAL is treated as vertical, and the gap goes
                // below the item.
                if (index != totalSize - 1) {
                    outRect.bottom = spacing;
                } else {
                    outRect.bottom = 0;
                }
            }
        }
    }
}
