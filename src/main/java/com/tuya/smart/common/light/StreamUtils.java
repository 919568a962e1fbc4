/*
 * Reads a whole input stream into memory as one byte array.
 */
package com.tuya.smart.common.light;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies up to 4096 bytes per read until read returns -1; the finally block closes the
            // stream even when a read throws.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
