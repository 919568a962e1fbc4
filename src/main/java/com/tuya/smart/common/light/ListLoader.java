package com.tuya.smart.common.light;

import com.tuya.smart.homepage.model.manager.AbsHomeDataManager;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.List;

/**
 * What a device list hands the home data manager for items of type T: the items it shows, and the
 * bridge that hears of each round over them.
 */
public abstract class ListLoader<T> {
    public AbsHomeDataManager.IOperationBridge<T> operationBridge;

    public abstract List<HomeItemUIBean> getHomeItems();

    public void setOperationBridge(AbsHomeDataManager.IOperationBridge<T> operationBridge) {
        this.operationBridge = operationBridge;
    }
}
