package com.tuya.smart.common.light;

public final class TrackSampleTable {
    public final Track track;
    /**
     * The sample offsets in bytes.
     */
    public final long[] offsets;
    /**
     * The sample sizes in bytes.
     */
    public final int[] sizes;
    /**
     * The maximum size of an element in {@link #sizes}.
     */
    public final int maximumSize;
    /**
     * The sample timestamps in microseconds.
     */
    public final long[] timestampsUs;
    /**
     * The sample flags.
     */
    public final int[] flags;
    /**
     * The total number of samples.
     */
    public final int sampleCount;
    public final long durationUs;

    public TrackSampleTable(
            Track track,
            long[] offsets,
            int[] sizes,
            int maximumSize,
            long[] timestampsUs,
            int[] flags,
            long durationUs) {
        // All four arrays must have the same length, and sampleCount is taken from offsets. The
        // maximum size is not checked against the sizes.
        Assertions3.checkArgument(sizes.length == timestampsUs.length);
        Assertions3.checkArgument(offsets.length == timestampsUs.length);
        Assertions3.checkArgument(flags.length == timestampsUs.length);
        this.track = track;
        this.offsets = offsets;
        this.sizes = sizes;
        this.maximumSize = maximumSize;
        this.timestampsUs = timestampsUs;
        this.flags = flags;
        this.durationUs = durationUs;
        this.sampleCount = offsets.length;
        // This writes into the caller's flags array, so an empty table sets no flag.
        if (flags.length > 0) {
            // Mark the final sample as the last one.
            flags[flags.length - 1] |= 0x20000000;
        }
    }

    /**
     * Returns the sample index of the closest synchronization sample at or before the given
     * timestamp, if one is available.
     *
     * @param timeUs The timestamp to search from.
     * @return The index of the closest synchronization sample at or before the given timestamp, or
     * -1 if no such synchronization sample is available.
     */
    public int findPreviousSyncSampleIndex(long timeUs) {
        int startIndex = MediaUtil.binarySearchFloor(
                timestampsUs, timeUs, true, false);
        // If the floor search yields a negative index, the loop does not run and -1 is returned.
        for (int i = startIndex; i >= 0; i--) {
            // Bit 0 marks a synchronization (key frame) sample.
            if ((flags[i] & 1) != 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the sample index of the closest synchronization sample at or after the given
     * timestamp, if one is available.
     *
     * @param timeUs The timestamp to search from.
     * @return The index of the closest synchronization sample at or after the given timestamp, or
     * -1 if no such synchronization sample is available.
     */
    public int findNextSyncSampleIndex(long timeUs) {
        int startIndex = MediaUtil.binarySearchCeil(
                timestampsUs, timeUs, true, false);
        // If the ceiling index is at or past the end, the loop does not run and -1 is returned.
        for (int i = startIndex; i < timestampsUs.length; i++) {
            // Bit 0 marks a synchronization (key frame) sample.
            if ((flags[i] & 1) != 0) {
                return i;
            }
        }
        return -1;
    }
}
