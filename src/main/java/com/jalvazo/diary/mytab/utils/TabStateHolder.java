/*
 * Exposes a Compose MutableState<Boolean> for expansion and a TabEventCenter, both declared
 * non-null.
 */
package com.jalvazo.diary.mytab.utils;

import androidx.compose.runtime.MutableState;

import com.jalvazo.diary.util.TabEventCenter;

import org.jetbrains.annotations.NotNull;

public interface TabStateHolder {
    @NotNull
    MutableState<Boolean> getExpandedState();
    @NotNull
    TabEventCenter getEventCenter();
}
