package com.tuya.smart.homepage.device.list.api;

/**
 * Makes the page view T of each room in one list style, known by its name.
 */
public interface IRoomItemProvider<T> {
    String getName();
}
