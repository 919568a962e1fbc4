/*
 * Describes an event record that is built in steps. Both factories return a builder with the code
 * preset to Integer.MIN_VALUE and one payload form set. Callers then chain the remaining setters,
 * such as timestamps, uptime, offset and extras, before calling build().
 */
package com.tuya.smart.common.light;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.datatransport.cct.a.zzy;

public abstract class EventRecord {
    @NonNull
    public static Builder fromString(@NonNull String payloadString) {
        EventRecordAutoValue.EventRecordBuilderImpl builder =
                new EventRecordAutoValue.EventRecordBuilderImpl();
        // The code starts at Integer.MIN_VALUE and keeps that value unless the caller calls
        // setCode on the returned builder.
        builder.setCode(Integer.MIN_VALUE);
        builder.setPayloadString(payloadString);
        return builder;
    }

    @NonNull
    public static Builder fromBytes(@NonNull byte[] payloadBytes) {
        EventRecordAutoValue.EventRecordBuilderImpl builder =
                new EventRecordAutoValue.EventRecordBuilderImpl();
        builder.setCode(Integer.MIN_VALUE);
        builder.setPayloadBytes(payloadBytes);
        return builder;
    }

    public abstract long getOffsetMs();

    public abstract long getTimestampMs();
    public abstract long getUptimeMs();

    /**
     * Every setter returns a Builder, so calls can be chained before build().
     */
    public abstract static class Builder {

        @NonNull
        public abstract Builder setCode(int code);

        @NonNull
        public abstract Builder setPayloadString(@Nullable String payloadString);

        @NonNull
        public abstract Builder setPayloadBytes(@Nullable byte[] payloadBytes);

        @NonNull
        abstract public Builder setTimestampMs(long timestampMs);

        @NonNull
        public abstract Builder setUptimeMs(long uptimeMs);

        @NonNull
        public abstract Builder setProtoExtras(@Nullable zzy extras);

        @NonNull
        public abstract Builder setOffsetMs(long timeOffset);

        @NonNull
        abstract public EventRecord build();
    }
}
