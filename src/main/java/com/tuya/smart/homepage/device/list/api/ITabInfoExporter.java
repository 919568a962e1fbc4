/*
 * Returns the tab UI of type R found at a given position.
 */
package com.tuya.smart.homepage.device.list.api;

import com.tuya.smart.homepage.view.bean.ITabUI;
import com.tuya.smart.homepage.view.bean.ITabUIData;

public interface ITabInfoExporter<R extends ITabUI<? extends ITabUIData>> {
    R getTabInfoByPos(int position);
}
