/*
 * Device vendor families for live photo handling: five named vendor constants plus GENERIC, listed
 * by getEntries in declaration order.
 */
package com.miroto.camera.livephoto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LivePhotoVendor {
    OPPO_LIKE,
    SAMSUNG,
    XIAOMI,
    HUAWEI,
    VIVO,
    GENERIC;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LivePhotoVendor> getEntries() {
        return $ENTRIES;
    }
}
