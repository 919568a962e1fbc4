package com.tuya.smart.jsbridge.base.component;

import com.tuya.smart.common.light.BaseJsComponent;

/**
 * A JS module of the older kind: a call reaches it as a method name and the call's parameter text.
 */
public abstract class FossilJSComponent extends BaseJsComponent {

    @Override
    public boolean isFossil() {
        return true;
    }

    public abstract void execute(String method, String params);
}
