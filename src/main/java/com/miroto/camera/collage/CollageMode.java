/*
 * Two collage modes, Collage and Stitching, each holding a fixed display title for getTitle, with
 * getEntries returning a list cached at class load in declaration order.
 */
package com.miroto.camera.collage;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CollageMode {
    Collage("拼图"),
    Stitching("长图");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String title;

    CollageMode(String title) {
        this.title = title;
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    @NotNull
    public static EnumEntries<CollageMode> getEntries() {
        return $ENTRIES;
    }
}
