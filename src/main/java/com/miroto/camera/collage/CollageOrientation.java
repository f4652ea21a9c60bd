/*
 * Horizontal or vertical collage layout direction, with getEntries returning both constants in
 * declaration order from a cached list.
 */
package com.miroto.camera.collage;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CollageOrientation {
    Horizontal,
    Vertical;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CollageOrientation> getEntries() {
        return $ENTRIES;
    }
}
