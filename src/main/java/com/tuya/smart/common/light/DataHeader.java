/*
 * Immutable holder of five int values and a payload array, filled by a seven-argument constructor.
 * The payload array is stored as passed, so changes the caller makes to it later show through.
 */
package com.tuya.smart.common.light;

public final class DataHeader {

    public final int firstValue;
    public final int secondValue;
    public final int thirdValue;
    public final int fourthValue;
    public final int fifthValue;
    public final byte[] payload;

    // The fourth argument is accepted but not stored.
    public DataHeader(int firstValue, int secondValue, int thirdValue, int unused, int fourthValue, int fifthValue, byte[] payload) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        this.payload = payload;
    }
}
