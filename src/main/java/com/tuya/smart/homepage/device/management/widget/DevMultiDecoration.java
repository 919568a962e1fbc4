/*
 * Gives every item the same offsets: half the horizontal gap on each side, so two neighbours are
 * separated by the full gap, and the vertical gap above only. For example, a horizontal gap of 14
 * px gives 7 px on each side.
 */
package com.tuya.smart.homepage.device.management.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DevMultiDecoration extends RecyclerView.ItemDecoration {

    public int horizontal;
    public int vertical;

    public DevMultiDecoration(int verticalSpacing, int horizontalSpacing) {
        horizontal = horizontalSpacing;
        vertical = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildLayoutPosition(view);
        outRect.left = horizontal / 2;
        outRect.right = horizontal / 2;
        outRect.top = vertical;
        outRect.bottom = 0;
    }
}
