/*
 * Static wrapper around a single TuyaOutPointInstance log writer that init creates. Every other
 * method does nothing, or returns an empty list, while no instance exists. release flushes first
 * and then deinitializes, but leaves the field set.
 */
package com.tuya.smart.common.light;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import tuya.com.log.sdk.TuyaOutPointInstance;

public final class OutPointLogger {
    public static TuyaOutPointInstance outPointInstance;

    public static void init(@NonNull String str, @NonNull String str2) {
        outPointInstance = new TuyaOutPointInstance(str, str2, "YOUR_LOG_ENCRYPT_KEY");
        setLogKeepTime(3);
    }

    public static void setLogKeepTime(int i) {
        if (outPointInstance != null) {
            outPointInstance.setKeepLogTime(i);
        }
    }

    public static List<String> getUploadFiles() {
        if (outPointInstance != null) {
            return outPointInstance.getUploadFilesList(true);
        }
        return new ArrayList();
    }

    public static void removeLogFile(@NonNull String str) {
        if (outPointInstance != null) {
            outPointInstance.removeFile(str);
        }
    }

    public static void flush() {
        if (outPointInstance != null) {
            outPointInstance.flushSync();
        }
    }

    public static void writeLog(@NonNull String str) {
        if (outPointInstance != null) {
            outPointInstance.write(str);
        }
    }

    public static void release() {
        // Flushing before deInitialize writes out buffered entries before the writer is torn down.
        flush();
        if (outPointInstance != null) {
            outPointInstance.deInitialize();
        }
    }
}
