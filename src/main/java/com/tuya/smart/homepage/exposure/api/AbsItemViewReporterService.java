package com.tuya.smart.homepage.exposure.api;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * Makes the exposure reporter of a list.
 */
public abstract class AbsItemViewReporterService extends MallLifecycle {
    public abstract ItemViewReporterApi createReporter(RecyclerView recyclerView);
}
