package com.tuyasmart.stencil.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * The settings the app's lists share.
 */
public class RecyclerViewUtils {

    /**
     * A changed row is redrawn in place, without the cross-fade.
     */
    public static void configure(RecyclerView recyclerView) {
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }
}
