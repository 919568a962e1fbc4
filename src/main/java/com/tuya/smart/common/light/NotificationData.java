/*
 * Immutable pairing of a notification builder with its string tag.
 */
package com.tuya.smart.common.light;

import androidx.core.app.NotificationCompat;

public final class NotificationData {
    public final NotificationCompat.Builder builder;
    public final String tag;

    public NotificationData(NotificationCompat.Builder builder, String str, int i) {
        this.builder = builder;
        this.tag = str;
    }
}
