/*
 * Draws a thin divider (0.5dp in pixels, in the theme's divider colour) under each child currently
 * attached to a RecyclerView, across the width inside the parent's horizontal padding. Only the
 * item at adapter position 0 gets extra bottom offset of that height; other items keep the offsets
 * set by super.
 */
package com.tuya.smart.homepage.device.list.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.DensityUtils;
import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.common.light.ColorUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Computed once, when the class loads, from the application context.
     */
    public static final int HEIGHT = DensityUtils.dp2px(AppContextHolder.getContext(), 0.5f);

    public Paint mPaint;

    public DividerItemDecoration() {
        mPaint = new Paint();
        // The colour is read once at construction, so a later theme change needs a new instance.
        mPaint.setColor(ColorUtils.INSTANCE.getTheme().getDividerColor());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns NO_POSITION (-1) for views being removed, so those views
        // get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            // Only the first item reserves space below it
            outRect.set(0, 0, 0, HEIGHT);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int childCount = parent.getChildCount();
        // Walks only the attached children, not the whole adapter, so dividers are drawn for
        // on-screen rows only.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int left = parent.getPaddingLeft();
            // Adding translationY makes the line follow a child that is animating; for example,
            // bottom 300, margin 0 and translation 12.4 give top 312 and bottom 312 plus HEIGHT.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int right = parent.getWidth() - parent.getPaddingRight();
            int bottom = top + HEIGHT;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
