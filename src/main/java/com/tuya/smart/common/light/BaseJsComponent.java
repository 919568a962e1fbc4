package com.tuya.smart.common.light;

/**
 * A JS module that a web page calls by its name.
 */
public abstract class BaseJsComponent {

    /**
     * Fossil modules take a call as a method name and its parameter text.
     */
    public boolean isFossil() {
        return false;
    }
}
