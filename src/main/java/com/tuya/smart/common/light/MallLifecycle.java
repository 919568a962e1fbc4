package com.tuya.smart.common.light;

/**
 * Base of the app's services. Each is registered in {@link ServiceManager} under the name of the
 * abstract service class it extends.
 */
public abstract class MallLifecycle {

    public void onDestroy() {
    }
}
