package com.tuya.smart.common.light;

/**
 * Callers set both public fields directly; nothing here keeps size and data in step.
 */
public abstract class BytesRecord {
    /**
     * available data
     */
    public byte[] data;
    /**
     * data size
     */
    public int size;
}
