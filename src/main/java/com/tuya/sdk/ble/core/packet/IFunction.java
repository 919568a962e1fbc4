/*
 * Generic interface whose exchange method returns a value of type T.
 */
package com.tuya.sdk.ble.core.packet;

public interface IFunction<T> {
    public T exchange();
}
