/*
 * Reads entries from a zip stream through the base class's readZipEntry and wraps each one in a
 * ZipEntryWrapper. getNextEntry delegates to readNextEntry, so both return null once the base
 * reader returns null at the end of the archive.
 */
package com.tuya.smart.common.light;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

public class AppZipInputStream extends BaseZipInputStream {
    public AppZipInputStream(InputStream inputStream) {
        super(inputStream);
    }

    public AppZipInputStream(InputStream inputStream, String encoding) {
        super(inputStream, encoding);
    }

    @Override
    public ArchiveEntry getNextEntry() throws IOException {
        return readNextEntry();
    }

    public ZipEntryWrapper readNextEntry() throws IOException {
        ZipArchiveEntry archiveEntry = readZipEntry();
        if (archiveEntry == null){
            return null;
        }
        return new ZipEntryWrapper(archiveEntry);
    }
}
