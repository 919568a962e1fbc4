/*
 * Presents a byte range of another RandomAccessSource as a source of its own. The constructor
 * clamps the start and end to the underlying length. openStream maps a slice-relative offset into
 * the parent, keeps it within the slice and delegates. close does nothing here.
 */
package com.tuya.smart.common.light;

import java.io.IOException;
import java.io.InputStream;

public final class SlicedInputStream extends RandomAccessSource {
    public final long endOffset;
    public final RandomAccessSource source;
    public final long startOffset;

    @Override
    public final void close() throws IOException {
    }

    @Override
    public final InputStream openStream(long j, long j2) throws IOException {
        // A slice-relative start becomes absolute but cannot pass the slice end. With slice 90 to
        // 100 and j 30 it becomes 100, so the stream is empty.
        long clampOffset = Math.min(clampOffset(this.startOffset + j), this.endOffset);
        // The end is clamped so a stream never runs past the slice end. With slice 90 to 100, j 0
        // and j2 20, the stream covers 90 to 100, length 10.
        long clampOffset2 = Math.min(clampOffset(j2 + clampOffset), this.endOffset);
        return this.source.openStream(clampOffset, clampOffset2 - clampOffset);
    }

    @Override
    public final long length() {
        return this.endOffset - this.startOffset;
    }

    public SlicedInputStream(RandomAccessSource source, long j, long j2) {
        this.source = source;
        this.startOffset = clampOffset(j);
        this.endOffset = clampOffset(this.startOffset + j2);
    }

    /**
     * Limits an absolute offset to 0 through source.length(); with length 50, -5 becomes 0 and 70
     * becomes 50.
     */
    public final long clampOffset(long j) {
        if (j < 0) {
            return 0;
        }
        return j > this.source.length() ? this.source.length() : j;
    }
}
