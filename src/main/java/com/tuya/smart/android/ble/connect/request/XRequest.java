/*
 * Describes one write to a device. Subclasses supply the packets and decide how success or failure
 * is delivered. The base class keeps the target mac, the service and characteristic UUIDs, and
 * whether to write without response. Its accessors are plain and check nothing.
 */
package com.tuya.smart.android.ble.connect.request;

import java.util.UUID;

/**
 * Something to write to a device's characteristic.
 */
public abstract class XRequest {
    private UUID serviceUuid;
    private UUID characterUuid;
    private String mac;
    /**
     * False by default, so a write expects a response unless this is set.
     */
    private boolean writeNoRsp;

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public UUID getCharacterUuid() {
        return characterUuid;
    }

    public void setCharacterUuid(UUID characterUuid) {
        this.characterUuid = characterUuid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isWriteNoRsp() {
        return writeNoRsp;
    }

    public void setWriteNoRsp(boolean writeNoRsp) {
        this.writeNoRsp = writeNoRsp;
    }

    /**
     * The GATT writes that carry the request, built when it is sent.
     */
    public abstract byte[][] getPackets() throws Exception;

    public abstract void deliverSuccess();

    /**
     * Gets the exception that stopped the request, to pass on to whoever waits for it.
     */
    public abstract void deliverError(Exception e);
}
