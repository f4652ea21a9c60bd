/*
 * Package-private immutable record of a video's duration in milliseconds, width, height, bitrate
 * and length, with value equality over all five fields. Two infos that differ in any one field,
 * such as bitrate, are unequal. copy and copy$default produce modified copies, while the component
 * methods return the fields in constructor order.
 */
package com.miroto.camera.videoeditor;

import org.jetbrains.annotations.NotNull;

final class LivePhotoVideoInfo {
    private final long durationMs;
    private final int width;
    private final int height;
    private final int bitrate;
    private final long length;

    /**
     * No field is checked, so zero or negative sizes and durations are stored as given.
     */
    public LivePhotoVideoInfo(long durationMs, int width, int height, int bitrate, long length) {
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.length = length;
    }

    /**
     * Mask bits choose which fields come from info rather than from the arguments: 1 durationMs, 2
     * width, 4 height, 8 bitrate, 16 length. Mask 30 keeps everything except durationMs, so only
     * the duration changes.
     */
    public static LivePhotoVideoInfo copy$default(LivePhotoVideoInfo info, long durationMs, int width, int height, int bitrate, long length, int mask, Object marker) {
        if ((mask & 1) != 0) {
            durationMs = info.durationMs;
        }
        if ((mask & 2) != 0) {
            width = info.width;
        }
        if ((mask & 4) != 0) {
            height = info.height;
        }
        if ((mask & 8) != 0) {
            bitrate = info.bitrate;
        }
        if ((mask & 16) != 0) {
            length = info.length;
        }
        return info.copy(durationMs, width, height, bitrate, length);
    }

    public final long component1() {
        return this.durationMs;
    }

    public final int component2() {
        return this.width;
    }

    public final int component3() {
        return this.height;
    }

    public final int component4() {
        return this.bitrate;
    }

    public final long component5() {
        return this.length;
    }

    @NotNull
    public final LivePhotoVideoInfo copy(long durationMs, int width, int height, int bitrate, long length) {
        return new LivePhotoVideoInfo(durationMs, width, height, bitrate, length);
    }

    public final int getBitrate() {
        return this.bitrate;
    }

    public final long getDurationMs() {
        return this.durationMs;
    }

    public final int getHeight() {
        return this.height;
    }

    public final long getLength() {
        return this.length;
    }

    public final int getWidth() {
        return this.width;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LivePhotoVideoInfo)) {
            return false;
        }
        LivePhotoVideoInfo livePhotoVideoInfo = (LivePhotoVideoInfo) obj;
        return this.durationMs == livePhotoVideoInfo.durationMs && this.width == livePhotoVideoInfo.width && this.height == livePhotoVideoInfo.height && this.bitrate == livePhotoVideoInfo.bitrate && this.length == livePhotoVideoInfo.length;
    }

    public int hashCode() {
        // Folds the fields in constructor order with multiplier 31, matching the fields equals
        // compares, so equal infos share a hash.
        int hash = (((((Long.hashCode(this.durationMs) * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.height)) * 31) + Integer.hashCode(this.bitrate);
        return (hash * 31) + Long.hashCode(this.length);
    }

    public String toString() {
        return "LivePhotoVideoInfo(durationMs=" + this.durationMs + ", width=" + this.width + ", height=" + this.height + ", bitrate=" + this.bitrate + ", length=" + this.length + ")";
    }
}
