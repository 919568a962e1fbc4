package com.tuya.smart.common.light;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.decoder.OutputBuffer;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

/**
 * Output buffer that wraps a {@link Subtitle} and shifts its event times by an offset.
 *
 * <p>{@link #clear()} drops the wrapped subtitle; {@link #setContent(long, Subtitle, long)}
 * sets a new subtitle and offset.
 */
public abstract class ShiftedSubtitleBuffer extends OutputBuffer implements Subtitle {

    @Nullable
    public Subtitle subtitle;
    public long subtitleOffsetUs;

    public void setContent(long timeUs, Subtitle subtitle, long subtitleOffsetUs) {
        // timeUs must be set first because Long.MAX_VALUE resolves the offset to this.timeUs.
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        // Long.MAX_VALUE means the offset defaults to the buffer time
        this.subtitleOffsetUs = (subtitleOffsetUs == Long.MAX_VALUE) ? this.timeUs : subtitleOffsetUs;
    }

    @Override
    public void clear() {
        super.clear();
        subtitle = null;
    }

    @Override
    public List<SubtitleCue> getCues(long timeUs) {
        Subtitle subtitle = this.subtitle;
        // After clear() the subtitle is null, and this check fails until setContent runs again.
        NullChecks.checkNotNull(subtitle);
        // Query times move into the subtitle's timeline by subtracting the offset. With offset
        // 1,000,000, a query at 1,500,000 reads 500,000.
        return subtitle.getCues(timeUs - subtitleOffsetUs);
    }

    @Override
    public int getEventTimeCount() {
        Subtitle subtitle = this.subtitle;
        NullChecks.checkNotNull(subtitle);
        return subtitle.getEventTimeCount();
    }

    @Override
    public long getEventTime(int index) {
        Subtitle subtitle = this.subtitle;
        NullChecks.checkNotNull(subtitle);
        // Event times move back by adding the offset, the inverse of the queries.
        return subtitle.getEventTime(index) + subtitleOffsetUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        Subtitle subtitle = this.subtitle;
        NullChecks.checkNotNull(subtitle);
        return subtitle.getNextEventTimeIndex(timeUs - subtitleOffsetUs);
    }
}
