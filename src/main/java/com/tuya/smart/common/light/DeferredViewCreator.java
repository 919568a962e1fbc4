package com.tuya.smart.common.light;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

/**
 * Replaces the container's content with the view created by the helper's delegate.
 */

public final class DeferredViewCreator implements DeferredLifecycleHelper.zaa {
    public final FrameLayout container;
    public final ViewGroup parent;
    public final Bundle savedState;
    public final LayoutInflater inflater;
    public final DeferredLifecycleHelper lifecycleHelper;

    /**
     * Arguments are held until the delegate arrives, so onCreateView later receives exactly these
     * values.
     */
    public DeferredViewCreator(DeferredLifecycleHelper lifecycleHelper, FrameLayout container, LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        this.lifecycleHelper = lifecycleHelper;
        this.container = container;
        this.inflater = inflater;
        this.parent = parent;
        this.savedState = savedState;
    }

    /**
     * Calls onCreateView(LayoutInflater, ViewGroup, Bundle) on the helper's delegate and puts the result into the container.
     *
     * @param delegate the delegate that became available.
     */
    @Override
    public final void bdpdqbp(LifecycleDelegate delegate) {
        // Clearing first means a repeated call replaces the earlier view instead of adding a
        // second one beside it.
        container.removeAllViews();
        container.addView(DeferredLifecycleHelper.pdqppqb(this.lifecycleHelper).onCreateView(this.inflater, this.parent, this.savedState));
    }

    /**
     * Returns the lifecycle state this action belongs to.
     *
     * @return the state.
     */
    @Override
    public final int getState() {
        return 2;
    }
}
