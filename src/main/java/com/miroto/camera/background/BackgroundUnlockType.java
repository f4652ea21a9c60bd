/*
 * Three ways a background can be unlocked (none, ads or payment), listed through a cached entries
 * list in declaration order.
 */
package com.miroto.camera.background;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BackgroundUnlockType {
    None,
    Ads,
    Payment;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<BackgroundUnlockType> getEntries() {
        return $ENTRIES;
    }
}
