package com.tuya.smart.tuyatangramapi;

import com.tuya.smart.android.tangram.api.ConfigValueGetter;
import com.tuya.smart.common.light.MallLifecycle;

/**
 * The remote configuration service; the app holds no configuration module, so none is registered
 * and its callers keep their defaults.
 */
public abstract class TangramApiService extends MallLifecycle {

    public abstract ConfigValueGetter path(String path);
}
