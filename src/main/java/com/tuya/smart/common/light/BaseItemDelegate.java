package com.tuya.smart.common.light;

import android.content.Context;
import android.view.LayoutInflater;

import com.tuya.smart.homepage.device.list.api.IBaseDelegateController;

/**
 * A row kind that shows no device: a tip of the list.
 */
public abstract class BaseItemDelegate<C extends IBaseDelegateController> extends BaseListDelegate<C> {
    public BaseItemDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    /**
     * A tip loads no images, so scrolling changes nothing for it.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
