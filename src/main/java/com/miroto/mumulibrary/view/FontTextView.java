/*
 * Applies FontUtils' current typeface in each constructor, after the superclass has read the XML
 * attributes, so the chosen font overrides any typeface set in the layout. The font is read once,
 * at construction; views built earlier keep theirs.
 */
package com.miroto.mumulibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.miroto.mumulibrary.utils.FontUtils;

/**
 * Text view drawn in the font the user picked in the font settings.
 */
public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context) {
        super(context);
        setTypeface(FontUtils.getTypeface(context));
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.getTypeface(context));
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontUtils.getTypeface(context));
    }
}
