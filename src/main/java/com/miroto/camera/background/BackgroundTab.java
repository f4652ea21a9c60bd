/*
 * Nine background-editor tabs, each pairing a drawable resource id for its icon with a lower-case
 * label string; getEntries exposes them in declaration order.
 */
package com.miroto.camera.background;

import com.miroto.camera.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BackgroundTab {
    Info          (R.drawable.ic_background_tab_info,    "info"),
    Image         (R.drawable.ic_background_tab_image,   "image"),
    Face          (R.drawable.ic_background_tab_face,    "face"),
    Filter2       (R.drawable.ic_background_tab_filter2, "filter2"),
    Filter        (R.drawable.ic_background_tab_filter,  "filter"),
    Sticker       (R.drawable.ic_background_tab_sticker, "sticker"),
    Frame         (R.drawable.ic_background_tab_frame,   "frame"),
    Draw          (R.drawable.ic_background_tab_draw,    "draw"),
    Text          (R.drawable.ic_background_editor_tab_text, "text");

    /**
     * Built once at class load from values(), so getEntries hands out the same list on every call,
     * and its order follows the constants above, which puts Filter2 before Filter.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int icon;
    @NotNull
    private final String label;

    BackgroundTab(int icon, String label) {
        this.icon = icon;
        this.label = label;
    }

    public final int getIcon() {
        return icon;
    }

    @NotNull
    public final String getLabel() {
        return label;
    }

    @NotNull
    public static EnumEntries<BackgroundTab> getEntries() {
        return $ENTRIES;
    }
}
