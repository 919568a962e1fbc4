package com.tuya.smart.ipc.localphotovideo.utils;

import java.util.Locale;

public final class AlbumTools {

    private AlbumTools() {
    }

    /** A video position in milliseconds as "mm:ss", e.g. 65000 gives "01:05". */
    public static String formatProgress(int positionMs) {
        return formatDuration(positionMs);
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long durationMs) {
        long seconds = durationMs / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
