/*
 * Adds spacing around scene items in a grid RecyclerView, using one 16 dp gap. Full-width items
 * get vertical space only. Grid cells get half a gap on each inner side, so neighbouring columns
 * sit one full gap apart while the outer left and right edges get none. The first row gets a full
 * gap on top and the last row a full gap below; rows in between are separated by two halves.
 */
package com.tuya.smart.list.ui.weight;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.DensityUtils;

public class SceneGridItemDecoration extends RecyclerView.ItemDecoration {

    public Context mContext;

    /**
     * 16 dp converted to pixels; halves use integer division, so 42 px gives 21 px.
     */
    public int mSpace;

    public SceneGridItemDecoration(Context context) {
        mContext = context;
        mSpace = (int) DensityUtils.dpToPx(mContext, 16.0F);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Requires the parent to use a GridLayoutManager.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        int childPosition = parent.getChildAdapterPosition(view);
        int spanCount = gridLayoutManager.getSpanCount();
        // The last adapter position, not the item count: 10 items give 9.
        int itemCount = gridLayoutManager.getItemCount() - 1;

        int index = gridLayoutManager.getSpanSizeLookup().getSpanIndex(childPosition, spanCount);

        int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(childPosition);
        if (spanSize == spanCount) {
            //Full span
            outRect.top = childPosition == 0 ? mSpace : mSpace / 2;
            // A full-width item at position 0 gets the full gap on top; at the last position it
            // gets the full gap below.
            outRect.bottom = childPosition == itemCount ? mSpace : mSpace / 2;
        } else {
            int firstSpanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(0);
            // Counts the first row's items from position 0's span size, e.g. span count 2 with
            // size 1 gives 2, so positions 0 and 1 get the full top gap.
            int firstLine = spanCount / firstSpanSize;

            int topOffset = childPosition < firstLine ? mSpace : mSpace / 2;
            // Items in the same row as the last position get the full bottom space. Example: with
            // last position 9 in two columns, positions 8 and 9 get it.
            int bottomOffset = gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(childPosition, spanCount)
                    < gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(itemCount, spanCount) ? mSpace / 2 : mSpace;
            // The leftmost cell leaves left at zero, and the rightmost cell below leaves right at
            // zero, so the grid's outer edges get no horizontal space.
            if (index == 0) {
                // leftmost
                outRect.top = topOffset;
                outRect.bottom = bottomOffset;
                outRect.right = mSpace / 2;
            } else if ((index + 1) == spanCount) {
                // Far right
                outRect.top = topOffset;
                outRect.bottom = bottomOffset;
                outRect.left = mSpace / 2;
            } else {
                // other position
                outRect.top = topOffset;
                outRect.bottom = bottomOffset;
                outRect.left = mSpace / 2;
                outRect.right = mSpace / 2;
            }
        }
    }
}
