package com.miroto.mumulibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.miroto.mumulibrary.utils.FontUtils;

/**
 * Button drawn in the font the user picked in the font settings.
 */
public class FontButton extends AppCompatButton {
    public FontButton(Context context) {
        super(context);
        setTypeface(FontUtils.getTypeface(context));
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.getTypeface(context));
    }
}
