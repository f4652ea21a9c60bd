/*
 * Serializable bag of per-note formatting values, defaulting to black text at size 16, which can
 * be copied field by field through clone.
 */
package com.jalvazo.db.data;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class NoteStyle implements Serializable, Cloneable {
    public int bold = 0;
    public int italic = 0;
    public int strikeThrough = 0;
    public String drawState;    //涂鸦图片
    public String textColor = "#ff000000";
    public int textGravity = 0;
    public int textSize = 16;
    public int underline = 0;
    public int width, height;// 图片宽高
    // shape,对于图片来说,是图片缩略图的形状
    public int shape;

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies every field, and each one is an int or an immutable String, so the
        // copy can be changed without touching the original.
        return super.clone();
    }
}
