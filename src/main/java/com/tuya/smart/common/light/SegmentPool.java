package com.tuya.smart.common.light;

/**
 * This class pools segments in a singly-linked list. Each pooled segment counts as 2 KiB.
 */
public final class SegmentPool {

    /**
     * The maximum number of bytes to pool.
     */
    static final long MAX_SIZE = 64 * 1024;

    /**
     * Singly-linked list of segments.
     */
    public static BufferSegment head;

    /**
     * Total bytes in this pool.
     */
    public static long byteCount;

    public static BufferSegment take() {
        synchronized (SegmentPool.class) {
            if (head != null) {
                BufferSegment result = head;
                head = result.next;
                result.next = null;
                // Every segment counts 2048 bytes whatever it holds, so MAX_SIZE allows at most 32
                // pooled segments.
                byteCount -= 2048L;
                return result;
            }
        }
        // Allocation happens outside the lock.
        return new BufferSegment(); // Pool is empty.
    }

    public static void recycle(BufferSegment segment) {
        // Only unlinked segments may enter; shared ones are never pooled.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.shared) return; // This segment cannot be recycled.
        synchronized (SegmentPool.class) {
            if (byteCount + 2048L > MAX_SIZE) return; // Pool is full.
            byteCount += 2048L;
            segment.next = head;
            // Positions are reset so a taken segment starts empty.
            segment.pos = segment.limit = 0;
            head = segment;
        }
    }
}
