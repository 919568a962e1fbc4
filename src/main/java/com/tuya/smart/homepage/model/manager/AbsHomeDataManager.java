package com.tuya.smart.homepage.model.manager;

/**
 * Goes over the home's items of type T in rounds; a round's bridge hears of each item it goes over.
 */
public abstract class AbsHomeDataManager<T> {
    public abstract String getItemId(T item);

    /**
     * Whether the item waits for its state to be found.
     */
    public abstract boolean isPendingDevice(T item);

    /**
     * Whether the list must be drawn again for the item.
     */
    public abstract boolean isRefreshNeeded(T item);

    public interface IOperationBridge<T> {
        void onOperateStart();

        void onDeviceOperate(AbsHomeDataManager<T> dataManager, T item);

        void onOperateFinish();

        boolean hasLocationPermission();

        boolean isEnvironmentReady();
    }
}
