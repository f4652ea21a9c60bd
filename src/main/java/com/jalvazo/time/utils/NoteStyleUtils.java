/*
 * Mutates NoteStyle and NoteItem objects in place and returns the same object, so calls can be
 * chained or used in assignments. The bold, italic, strike-through and underline flags are 0/1
 * values toggled by (v + 1) % 2. Text size moves by a delta within bounds. Indenting adds or
 * removes a fixed eight-space prefix at the start of the content and shifts the cursor position by
 * the same length so it stays on the same character.
 */
package com.jalvazo.time.utils;

import android.text.TextUtils;

import com.jalvazo.db.data.NoteStyle;
import com.jalvazo.db.entity.NoteItem;

public class NoteStyleUtils {

    /**
     * Its length, 8, is the amount by which the cursor position shifts.
     */
    private static final String INDENT_PREFIX = "        "; // 8个空格的缩进

    public static NoteStyle setTextGravity(NoteStyle style, int gravity) {
        style.textGravity = gravity;
        return style;
    }

    /**
     * 0 非加粗  1 加粗
     */
    public static NoteStyle toggleBold(NoteStyle style) {
        // 0 becomes 1 and 1 becomes 0; a stored 2 gives (2 + 1) % 2 = 1.
        int boldValue = (style.bold + 1) % 2; // 切换加粗状态
        style.bold = boldValue;
        return style;
    }

    public static NoteStyle setTextColor(NoteStyle style, String color) {
        style.textColor = color;
        return style;
    }

    /**
     * 0 非斜体  1 斜体
     */
    public static NoteStyle toggleItalic(NoteStyle style) {
        int italic = (style.italic + 1) % 2; // 切换斜体状态
        style.italic = italic;
        return style;
    }

    /**
     * 0 未删除线  1 删除线
     */
    public static NoteStyle toggleStrikeThrough(NoteStyle style) {
        int strikeThrough = (style.strikeThrough + 1) % 2; // 切换删除线状态
        style.strikeThrough = strikeThrough;
        return style;
    }

    /**
     * 调整文本大小
     */
    public static NoteStyle adjustTextSize(NoteStyle style, int delta) {
        // 范围
        if ((delta < 0 && style.textSize > 9) || (delta > 0 && style.textSize < 40)) {
            style.textSize += delta; // 调整文本大小
        }
        return style;
    }

    /**
     * 0 未下划线  1 下划线
     */
    public static NoteStyle toggleUnderline(NoteStyle style) {
        int underline = (style.underline + 1) % 2; // 切换下划线状态
        style.underline = underline;
        return style;
    }


    /**
     * 添加缩进
     */
    public static NoteItem addIndent(NoteItem noteItem) {
        // A null item passes through unchanged. Empty content gets no indent and resets the cursor
        // to 0.
        if (noteItem == null) return null;
        if (TextUtils.isEmpty(noteItem.content)) {
            noteItem.content = "";
            noteItem.focursPosition = 0;
            return noteItem;
        }
        noteItem.content = INDENT_PREFIX + noteItem.content; // 在文档开头添加缩进空格

        noteItem.focursPosition += INDENT_PREFIX.length();
        return noteItem;
    }

    /**
     * 取消缩进
     */
    public static NoteItem removeIndent(NoteItem noteItem) {
        if (noteItem == null) return null;
        if (TextUtils.isEmpty(noteItem.content)) {
            noteItem.content = "";
            noteItem.focursPosition = 0;
            return noteItem;
        }
        // Only one whole eight-space prefix is removed; shorter leading whitespace is left as it
        // is.
        if (noteItem.content.startsWith(INDENT_PREFIX)) {
            noteItem.content = noteItem.content.substring(INDENT_PREFIX.length()); // 移除文档开头的缩进空格

            // 更新光标位置
            noteItem.focursPosition -= INDENT_PREFIX.length();
            // Clamps a cursor that was inside the prefix, for example 3 - 8 = -5 becomes 0.
            if(noteItem.focursPosition < 0){
                noteItem.focursPosition = 0;
            }
        }
        return noteItem;
    }
}
