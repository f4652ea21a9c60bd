/*
 * Picker item kinds, plain image or live photo, with getEntries returning both constants in
 * declaration order.
 */
package com.miroto.camera.picker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PickerItemType {
    Image,
    LivePhoto;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PickerItemType> getEntries() {
        return $ENTRIES;
    }
}
