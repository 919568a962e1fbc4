/*
 * Declares a PKWare zip extra-field header whose header ID is fixed at 0x0019 by its no-argument
 * constructor.
 */
package com.tuya.smart.common.light;

import org.apache.commons.compress.archivers.zip.PKWareExtraHeader;
import org.apache.commons.compress.archivers.zip.ZipShort;

public class FixedIdZipExtraHeader extends PKWareExtraHeader {
    public FixedIdZipExtraHeader() {
        super(new ZipShort(0x0019));
    }
}
