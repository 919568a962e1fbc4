package com.tuya.smart.common.light;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.tuya.smart.homepage.device.list.api.IBaseDelegateController;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

/**
 * One kind of row of a device list, reporting its taps to a controller C.
 */
public abstract class DelegateItem<C extends IBaseDelegateController> extends AdapterDelegate<List<IHomeUIItem>> implements ItemDelegate {
    /**
     * Lets go of what the row holds when its list is destroyed.
     */
    public abstract void release();
}
