/*
 * An edit text that, in each constructor, sets its text size to the user's size from
 * FontSettingsController and its typeface from FontUtils, after any layout attributes have already
 * been applied.
 */
package com.miroto.mumulibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.miroto.mumulibrary.controller.FontSettingsController;
import com.miroto.mumulibrary.utils.FontUtils;

public class UserTextSizeEditView extends AppCompatEditText {
    public UserTextSizeEditView(Context context) {
        super(context);
        applyTextStyle();
    }

    /**
     * This runs after the super constructor has read the attributes, so it replaces any textSize
     * or typeface given in XML. The one-argument setTextSize takes the value in sp.
     */
    private void applyTextStyle() {
        setTextSize(FontSettingsController.INSTANCE.getUserTextSize());
        setTypeface(FontUtils.getTypeface(getContext()));
    }


    public UserTextSizeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle();
    }

    public UserTextSizeEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTextStyle();
    }
}
