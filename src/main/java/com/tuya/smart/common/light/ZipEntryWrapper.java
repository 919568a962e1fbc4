/*
 * Subclass of the Commons Compress ZipArchiveEntry that is built from an existing entry and adds
 * no members.
 */
package com.tuya.smart.common.light;

import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

public class ZipEntryWrapper extends ZipArchiveEntry {
    public ZipEntryWrapper(ZipArchiveEntry entry) throws ZipException {
        super(entry);
    }
}
