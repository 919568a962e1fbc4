package com.tuya.smart.camera.uiview.adapter.item;

/**
 * A row of the camera settings list, keyed by its id.
 */
public interface IDisplayableItem<T> {
    String getId();
}
