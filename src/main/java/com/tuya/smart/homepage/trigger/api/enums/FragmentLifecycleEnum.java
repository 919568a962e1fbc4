/*
 * The home fragment's lifecycle steps passed to dispatchFragmentLifecycle.
 */
package com.tuya.smart.homepage.trigger.api.enums;

public enum FragmentLifecycleEnum {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
