/*
 * Package-private value pairing a text resource id with an icon resource id for a video editor
 * menu entry; two items are equal only when both ids match.
 */
package com.miroto.camera.videoeditor;

import org.jetbrains.annotations.NotNull;

final class VideoEditorMenuItem {
    private final int textRes;
    private final int iconRes;

    public VideoEditorMenuItem(int textRes, int iconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
    }

    /**
     * Bit 1 of mask keeps textRes from item and bit 2 keeps iconRes, so mask 1 replaces only the
     * icon; marker is not read.
     */
    public static VideoEditorMenuItem copy$default(VideoEditorMenuItem item, int textRes, int iconRes, int mask, Object marker) {
        if ((mask & 1) != 0) {
            textRes = item.textRes;
        }
        if ((mask & 2) != 0) {
            iconRes = item.iconRes;
        }
        return item.copy(textRes, iconRes);
    }

    public final int component1() {
        return this.textRes;
    }

    public final int component2() {
        return this.iconRes;
    }

    @NotNull
    public final VideoEditorMenuItem copy(int textRes, int iconRes) {
        return new VideoEditorMenuItem(textRes, iconRes);
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getTextRes() {
        return this.textRes;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoEditorMenuItem)) {
            return false;
        }
        VideoEditorMenuItem videoEditorMenuItem = (VideoEditorMenuItem) obj;
        return this.textRes == videoEditorMenuItem.textRes && this.iconRes == videoEditorMenuItem.iconRes;
    }

    public int hashCode() {
        // Combines the two ids with multiplier 31, in the order equals checks them, so equal items
        // share a hash.
        return (Integer.hashCode(this.textRes) * 31) + Integer.hashCode(this.iconRes);
    }

    public String toString() {
        return "VideoEditorMenuItem(textRes=" + this.textRes + ", iconRes=" + this.iconRes + ")";
    }
}
