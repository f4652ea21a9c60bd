// Stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): not served by Maven Central; the members the app calls.
package me.majiajie.pagerbottomtabstrip;

import android.widget.LinearLayout;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/** Selects tabs of a bar: a tap or setSelect selects a tab and tells the listeners. */
public class NavigationController {
    private final PageNavigationView bar;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    NavigationController(PageNavigationView bar) {
        this.bar = bar;
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    /** Selects the tab; the listeners hear onRepeat if it was selected already, else onSelected. */
    public void setSelect(int index) {
        if (index < 0 || index >= bar.getChildCount()) {
            return;
        }
        int old = selected;
        updateSelectedIndex(index);
        for (OnTabItemSelectedListener listener : new ArrayList<>(listeners)) {
            if (old == index) {
                listener.onRepeat(index);
            } else {
                listener.onSelected(index, old);
            }
        }
    }

    /** Marks the tab selected without telling the listeners. */
    public void updateSelectedIndex(int index) {
        selected = index;
        for (int i = 0; i < bar.getChildCount(); i++) {
            ((BaseTabItem) bar.getChildAt(i)).setChecked(i == index);
        }
    }

    public void addCustomItem(int index, BaseTabItem item) {
        item.setOnClickListener(v -> setSelect(bar.indexOfChild(v)));
        bar.addView(item, index, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        item.setChecked(false);
    }

    public void removeItem(int index) {
        bar.removeViewAt(index);
        if (index < selected) {
            selected--;
        } else if (index == selected) {
            selected = -1;
        }
    }
}
