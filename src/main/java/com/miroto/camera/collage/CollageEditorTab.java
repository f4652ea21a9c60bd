/*
 * Package-private set of three collage editor tabs, each carrying a fixed display title string
 * that getTitle returns, with getEntries listing them in declaration order from a list cached at
 * class load.
 */
package com.miroto.camera.collage;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

enum CollageEditorTab {
    Collage("拼图"),
    Filter("滤镜"),
    Sticker("贴纸");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String title;

    CollageEditorTab(String title) {
        this.title = title;
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    @NotNull
    public static EnumEntries<CollageEditorTab> getEntries() {
        return $ENTRIES;
    }
}
