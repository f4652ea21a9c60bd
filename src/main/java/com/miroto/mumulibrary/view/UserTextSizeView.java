/*
 * A FontTextView that, in each constructor, applies the user's text size and extra line spacing
 * from FontSettingsController once the parent class has finished its own setup.
 */
package com.miroto.mumulibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miroto.mumulibrary.controller.FontSettingsController;

public class UserTextSizeView extends FontTextView {

    public UserTextSizeView(Context context) {
        super(context);
        applyTextStyle();
    }

    /**
     * This is called after super, so it replaces any size or spacing that came from layout
     * attributes.
     */
    private void applyTextStyle() {
        FontSettingsController fontSettings = FontSettingsController.INSTANCE;
        float textSize = fontSettings.getUserTextSize();
        // 设置的是用户的文字大小
        setTextSize(textSize);
        // The user's spacing is added as extra pixels per line, and the 1.0 multiplier keeps the
        // font's own line height unchanged.
        setLineSpacing(fontSettings.getUserTextSpace(), 1.0f);
    }

    public UserTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle();
    }

    public UserTextSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTextStyle();
    }

}
