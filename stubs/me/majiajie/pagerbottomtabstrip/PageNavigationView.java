// Stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): not served by Maven Central; the members the app calls.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import java.util.ArrayList;
import java.util.List;

/** The tab bar: its tabs side by side in equal widths. */
public class PageNavigationView extends LinearLayout {
    public PageNavigationView(Context context) {
        this(context, null);
    }

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    public class CustomBuilder {
        private final List<BaseTabItem> items = new ArrayList<>();

        public CustomBuilder addItem(BaseTabItem item) {
            items.add(item);
            return this;
        }

        /** Puts the tabs in the bar, the first one selected. */
        public NavigationController build() {
            removeAllViews();
            NavigationController controller = new NavigationController(PageNavigationView.this);
            for (BaseTabItem item : items) {
                controller.addCustomItem(getChildCount(), item);
            }
            controller.updateSelectedIndex(0);
            return controller;
        }
    }
}
