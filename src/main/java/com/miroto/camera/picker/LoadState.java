/*
 * Loading states for the picker (idle, loading, slow loading, timed out and failed), exposed in
 * declaration order through getEntries.
 */
package com.miroto.camera.picker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LoadState {
    Idle,
    Loading,
    SlowLoading,
    TimedOut,
    Failed;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LoadState> getEntries() {
        return $ENTRIES;
    }
}
