/*
 * Holds the ViewPortHandler given by a subclass as a shared delegate field.
 */
package com.tuya.smart.common.light;

public abstract class BaseLightPresenter {
    public ViewPortHandler delegate;

    public BaseLightPresenter(ViewPortHandler viewPortHandler) {
        delegate = viewPortHandler;
    }
}
