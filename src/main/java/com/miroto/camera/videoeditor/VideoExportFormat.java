/*
 * Export choices for the video editor, live photo or plain video, each holding a string resource
 * id for its label.
 */
package com.miroto.camera.videoeditor;

import com.miroto.camera.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum VideoExportFormat {
    LivePhoto(R.string.video_editor_export_format_live_photo),
    Video(R.string.video_editor_export_format_video);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    VideoExportFormat(int textRes) {
        this.textRes = textRes;
    }

    /**
     * Declared below the constructor, but the constructor still assigns it, since where a field is
     * declared does not affect assignment in a constructor.
     */
    private final int textRes;

    public final int getTextRes() {
        return this.textRes;
    }

    @NotNull
    public static EnumEntries<VideoExportFormat> getEntries() {
        return $ENTRIES;
    }
}
