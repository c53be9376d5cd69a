package ctrip.android.base.okio;

/**
 * A collection of unused segments, necessary to avoid GC churn and zero-fill.
 * This pool is a thread-safe static singleton.
 */
final class SegmentPool {
    /** The maximum number of bytes to pool. */
    static final long MAX_SIZE = 64 * 1024; // 64 KiB.

    /** Bytes accounted for each pooled segment. */
    private static final long SEGMENT_SIZE = 2048L;

    /** Singleton instance of the pool. */
    static final SegmentPool INSTANCE = new SegmentPool();

    /**
     * Private, so INSTANCE is the one shared pool.
     */
    private SegmentPool(){}

    /**
     * The total bytes of pooled segments. Only use while holding the
     * {@link SegmentPool} lock.
     */
    long byteCount;

    /** The first pooled segment. Only use while holding the {@link SegmentPool} lock. */
    private Segment next;

    /** Removes a pooled segment or returns a new segment if the pool is empty. */
    Segment take() {
        // Every read and write of next and byteCount happens under this lock.
        synchronized (SegmentPool.this) {
            if (next != null) {
                Segment result = next;
                next = result.next;
                result.next = null;
                // Each pooled segment counts as 2048 bytes, so the pool holds at most 65536 / 2048
                // = 32 segments.
                byteCount -= SEGMENT_SIZE;
                return result;
            }
        }
        return new Segment(); // Pool is empty. Don't zero-fill while holding a lock.
    }

    /** Returns {@code segment} to the pool, or drops it on the floor if the pool is full. */
    void recycle(Segment segment) {
        // A segment still linked into a list cannot be pooled, because its next pointer is reused
        // for the pool chain.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }else {
            // If the pool is full, return.
            synchronized (SegmentPool.this) {
                // With 32 segments pooled, byteCount is 65536 and adding 2048 would pass MAX_SIZE,
                // so the segment is left for GC.
                if (byteCount + SEGMENT_SIZE > MAX_SIZE) {
                    return;
                }
                byteCount += SEGMENT_SIZE;
                segment.next = next;
                // Resets the read and write positions so a segment handed out by take() looks
                // empty.
                segment.limit = segment.pos = 0;
                next = segment;
            }
        }
    }
}
