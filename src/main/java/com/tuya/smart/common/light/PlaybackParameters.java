/*
 * Holds an immutable pair of playback speed and pitch, both of which must be positive. It also
 * keeps the speed rounded to thousandths for integer time scaling. Equality and hashing use only
 * speed and pitch.
 */
package com.tuya.smart.common.light;

import androidx.annotation.Nullable;

public final class PlaybackParameters {


    public static final PlaybackParameters DEFAULT = new PlaybackParameters(/* speed= */ 1f);


    public final float speed;


    public final float pitch;

    /**
     * Speed times 1000, rounded. A speed of 1.5 gives 1500, and a speed of 0.0004 rounds to 0.
     */
    public final int speedThousandths;

    public PlaybackParameters(float speed) {
        this(speed, /* pitch= */ 1f);
    }


    public PlaybackParameters(float speed, float pitch) {
        ArgumentChecks.checkArgument(speed > 0);
        ArgumentChecks.checkArgument(pitch > 0);
        this.speed = speed;
        this.pitch = pitch;
        speedThousandths = Math.round(speed * 1000f);
    }


    /**
     * The result is in thousandths of the input unit. For example, timeMs 2 at speed 1.5 returns
     * 3000.
     */
    public long scaleTime(long timeMs) {
        return timeMs * speedThousandths;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        PlaybackParameters other = (PlaybackParameters) obj;
        return speed == other.speed && pitch == other.pitch;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + Float.floatToRawIntBits(speed);
        result = 31 * result + Float.floatToRawIntBits(pitch);
        return result;
    }

    @Override
    public String toString() {
        return Assertions.format("PlaybackParameters(speed=%.2f, pitch=%.2f)", speed, pitch);
    }
}
