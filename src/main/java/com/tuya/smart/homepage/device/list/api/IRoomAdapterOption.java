package com.tuya.smart.homepage.device.list.api;

/**
 * A room pager whose pages can be drawn in another list style.
 */
public interface IRoomAdapterOption<T> {
    void changeItemProvider(IRoomItemProvider<T> itemProvider);
}
