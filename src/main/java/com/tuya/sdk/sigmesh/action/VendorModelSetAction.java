/*
 * An acknowledged vendor-model message whose request opcode and expected reply opcode are both
 * chosen by the caller, stored in public fields and returned unchanged by the two overridden
 * getters.
 */
package com.tuya.sdk.sigmesh.action;

import androidx.annotation.NonNull;

public class VendorModelSetAction extends VendorModelMessageAcked {

    public static final String TAG = "VendorModelSetAction";
    public int opCode;
    public int backCode;

    public VendorModelSetAction(int meshAddr, int companyId, int opCode, int backCode, @NonNull byte[] parameters) {
        super(meshAddr, companyId, opCode, backCode, parameters);
        this.opCode = opCode;
        this.backCode = backCode;
    }

    @Override
    public int getBackOpCode() {
        return backCode;
    }

    @Override
    public int getOpCode() {
        return opCode;
    }

}
