/*
 * Function object that captures text, a color, a font size and a typeface, and, when invoked with
 * a Context, builds a text view from them through MumuFontTextKt.createTextView.
 */
package com.jalvazo.diary.mytab.utils;

import android.content.Context;
import android.graphics.Typeface;

import kotlin.jvm.functions.Function1;

public final class TypefaceCreator implements Function1 {
    public final String $text;
    public final long $color;
    public final float $fontSize;
    public final Typeface $typeface;

    public TypefaceCreator(String text, long color, float fontSize, Typeface typeface) {
        this.$text = text;
        this.$color = color;
        this.$fontSize = fontSize;
        this.$typeface = typeface;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // A non-Context argument throws ClassCastException here.
        Context ctx = (Context) obj;
        return MumuFontTextKt.createTextView(this.$text, this.$color, this.$fontSize, this.$typeface, ctx);
    }
}
