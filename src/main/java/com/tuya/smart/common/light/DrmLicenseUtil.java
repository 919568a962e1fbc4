/*
 * Reads the remaining license and playback durations from an ExoPlayer DRM session's key status
 * map. A null map gives null. A field that is absent, null or not a number gives the fixed
 * fallback, so "3600" yields 3600 while "abc" yields -9223372036854775807.
 */
package com.tuya.smart.common.light;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;

import java.util.Map;

public final class DrmLicenseUtil {

    @Nullable
    public static Pair<Long, Long> getLicenseDurations(DrmSession session) {
        Map<String, String> keyStatus = session.queryKeyStatus();
        if (keyStatus == null) {
            return null;
        }
        return new Pair<>(
                parseDurationValue(keyStatus, "LicenseDurationRemaining"),
                parseDurationValue(keyStatus, "PlaybackDurationRemaining"));
    }

    public static long parseDurationValue(Map<String, String> keyStatus, String durationField) {
        try {
            if (keyStatus != null) {
                String value = keyStatus.get(durationField);
                if (value != null) {
                    return Long.parseLong(value);
                }
            }
        } catch (NumberFormatException e) {
            // Fall through.
        }
        return -9223372036854775807L;
    }

}
