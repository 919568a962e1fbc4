/*
 * Adapts a stat dispatch callback to DeviceStatUploader. Each outcome is logged and then calls
 * upload again with the items and forceRefresh captured at construction, passing true as the last
 * argument.
 */
package com.tuya.smart.common.light;

import com.tencent.stat.StatDispatchCallback;

import java.util.List;

public class StatCallbackAdapter implements StatDispatchCallback {

    public final DeviceStatUploader reporter;
    public final List            items;
    public final boolean        forceRefresh;

    /**
     * The list reference is stored as given, so later changes to it by the caller are seen by the
     * uploads.
     */
    public StatCallbackAdapter(DeviceStatUploader reporter, List items, boolean forceRefresh) {
        this.reporter = reporter;
        this.items = items;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void bdpdqbp() {
        StatLogger.logSuccess();
        reporter.upload(items, forceRefresh, true);
    }

    @Override
    public void pdqppqb() {
        StatLogger.logFailure();
        // The failure path uses the upload overload that takes an extra leading 1.
        reporter.upload(items, 1, forceRefresh, true);
    }
}
