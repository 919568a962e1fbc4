package com.tuya.smart.stubs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of React Native's Arguments: on a device createMap() makes a map
 * held in C++ (libreactnativejni), which does not load here; this hands out the library's own
 * Java map instead.
 */
@Implements(Arguments.class)
public class ArgumentsStandIn {

    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
