/*
 * Plain data holder for one settings row. The id, title and header flag are fixed at construction.
 * Every other field has a setter and starts at its Java default, except iconRes, which starts at
 * -1. setText and setSecondaryText write the same field, so whichever is called last wins.
 */
package com.miroto.utillibrary.settingstickyrecyclerview.model;

/** One row of a settings list: a header, or an entry with optional icon, texts, arrow, switch and picture. */
public class SettingItem {
    private int id;
    private String title;
    private String secondaryText;
    private String subText;
    private int iconRes = -1;
    private boolean header;
    private boolean highlight;
    private boolean showNext;
    private boolean showSwitch;
    private boolean checked;
    private String imageUrl;

    /**
     * The other fields keep their starting values: null strings, false flags and -1 for iconRes.
     */
    public SettingItem(int id, String title, boolean header) {
        this.id = id;
        this.title = title;
        this.header = header;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    /** The text shown beside the title. */
    public void setText(String text) {
        this.secondaryText = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isShowNext() {
        return showNext;
    }

    public void setShowNext(boolean showNext) {
        this.showNext = showNext;
    }

    public boolean isShowSwitch() {
        return showSwitch;
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Only stores the value; nothing here links it to showSwitch.
        this.checked = checked;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
