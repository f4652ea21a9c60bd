/*
 * Three levels of media access in the picker (none, partial or full), listed in declaration order
 * by getEntries.
 */
package com.miroto.camera.picker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MediaAccessLevel {
    None,
    Partial,
    Full;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<MediaAccessLevel> getEntries() {
        return $ENTRIES;
    }
}
