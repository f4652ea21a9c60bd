// Stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): not served by Maven Central; one tab of the bar.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {
    public BaseTabItem(Context context) {
        super(context);
    }

    /** Shows the tab as selected or not. */
    public abstract void setChecked(boolean checked);

    public abstract String getTitle();
}
