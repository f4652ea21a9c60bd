/*
 * Start and end times in milliseconds for a clip, immutable, with value equality. coerceTo fits a
 * range to a video's length, getDurationMs reports a length that is never negative, and offsetOf
 * maps an absolute time to an offset inside the range.
 */
package com.miroto.camera.videoeditor;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class LiveClipRange {
    private final long startMs;
    private final long endMs;

    public LiveClipRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /**
     * Mask bit 1 keeps startMs and bit 2 keeps endMs from range, so mask 1 with endMs 4000 gives
     * (range.startMs, 4000).
     */
    public static LiveClipRange copy$default(LiveClipRange range, long startMs, long endMs, int mask, Object marker) {
        if ((mask & 1) != 0) {
            startMs = range.startMs;
        }
        if ((mask & 2) != 0) {
            endMs = range.endMs;
        }
        return range.copy(startMs, endMs);
    }

    /**
     * Mask bit 1 drops the bound from the video's length by passing Long.MAX_VALUE; minMs always
     * comes from the argument.
     */
    public static LiveClipRange coerceTo$default(LiveClipRange range, long videoDurationMs, long minMs, int mask, Object marker) {
        if ((mask & 1) != 0) {
            videoDurationMs = Long.MAX_VALUE;
        }
        return range.coerceTo(videoDurationMs, minMs);
    }

    public final long component1() {
        return this.startMs;
    }

    public final long component2() {
        return this.endMs;
    }

    @NotNull
    public final LiveClipRange copy(long startMs, long endMs) {
        return new LiveClipRange(startMs, endMs);
    }

    public final long getDurationMs() {
        // An end before the start gives 0, not a negative length.
        return RangesKt.coerceAtLeast(this.endMs - this.startMs, 0L);
    }

    public final long getEndMs() {
        return this.endMs;
    }

    public final long getStartMs() {
        return this.startMs;
    }

    // Fits the range inside the video: at least 1000 ms long and no longer than minMs,
    // which itself is kept within [1000, duration].
    @NotNull
    public final LiveClipRange coerceTo(long videoDurationMs, long minMs) {
        long maxMs = RangesKt.coerceAtLeast(videoDurationMs, 0L);
        // A zero or negative duration gives (0, max(minMs, 1000)); for example, minMs 500 gives
        // (0, 1000).
        if (maxMs == 0) {
            return new LiveClipRange(0L, RangesKt.coerceAtLeast(minMs, 1000L));
        }
        // A duration of 1 to 999 ms lowers the lower bound to the duration, so the whole video
        // is used.
        long lengthMs = RangesKt.coerceIn(minMs, RangesKt.coerceAtMost(1000L, maxMs), maxMs);
        long start = RangesKt.coerceIn(this.startMs, 0L, maxMs);
        long endAtLeast = RangesKt.coerceAtLeast(this.endMs, start + 1000);
        long clampedEnd = RangesKt.coerceAtMost(endAtLeast, maxMs);
        long end = maxMs;
        // Example with duration 10000 and minMs 3000: range (9500, 9600) keeps start 9500, raises
        // end to 10500 and clamps it to 10000. The final check below then moves start back to 9000
        // to keep 1000 ms.
        long cappedEnd = clampedEnd - start > lengthMs ? start + lengthMs : clampedEnd;
        if (cappedEnd > end) {
            start = RangesKt.coerceAtLeast(end - lengthMs, 0L);
        } else {
            end = cappedEnd;
        }
        if (end - start < 1000) {
            start = RangesKt.coerceAtLeast(end - 1000, 0L);
        }
        return new LiveClipRange(start, end);
    }

    /**
     * Example for range (2000, 5000): 1500 gives 0, 3500 gives 1500, and 9000 gives 3000.
     */
    public final long offsetOf(long timeMs) {
        return RangesKt.coerceIn(timeMs - this.startMs, 0L, RangesKt.coerceAtLeast(getDurationMs(), 0L));
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveClipRange)) {
            return false;
        }
        LiveClipRange liveClipRange = (LiveClipRange) obj;
        return this.startMs == liveClipRange.startMs && this.endMs == liveClipRange.endMs;
    }

    public int hashCode() {
        return (Long.hashCode(this.startMs) * 31) + Long.hashCode(this.endMs);
    }

    public String toString() {
        return "LiveClipRange(startMs=" + this.startMs + ", endMs=" + this.endMs + ")";
    }
}
