/*
 * Serves the exposure reporter service by building a new ItemViewReporter around each RecyclerView
 * passed to createReporter, with no reuse between calls.
 */
package com.tuya.smart.homepage.exposure;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.exposure.api.AbsItemViewReporterService;
import com.tuya.smart.homepage.exposure.api.ItemViewReporterApi;
import com.tuya.smart.homepage.exposure.model.ItemViewReporter;

public class ItemViewReporterServiceImpl extends AbsItemViewReporterService {
    @Override
    public ItemViewReporterApi createReporter(RecyclerView recyclerView) {
        return new ItemViewReporter(recyclerView);
    }
}
