/*
 * Ordered steps of a live photo export, from preparing through frame extraction, JPEG encoding and
 * packaging to completion, with cached entries in declaration order.
 */
package com.miroto.camera.livephoto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LivePhotoExportStage {
    PREPARING,
    EXTRACTING_FRAME,
    ENCODING_JPEG,
    PACKAGING,
    COMPLETED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LivePhotoExportStage> getEntries() {
        return $ENTRIES;
    }
}
