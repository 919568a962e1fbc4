/*
 * Writes a byte array to a file, replacing its content, and reads a whole file back as bytes
 * through StreamUtils.
 */
package com.tuya.smart.common.light;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        // The stream closes even when the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        return StreamUtils.readBytes(new FileInputStream(file));
    }
}
