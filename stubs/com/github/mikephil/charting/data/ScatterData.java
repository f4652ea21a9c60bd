// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served by Maven Central; the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterData {
    private final List<IScatterDataSet> dataSets;
    private boolean highlightEnabled = true;

    public ScatterData(List<IScatterDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<IScatterDataSet> getDataSets() {
        return dataSets;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    /** The entry of the highlight's data set at its x and y, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight.getDataSetIndex() >= dataSets.size()) {
            return null;
        }
        IScatterDataSet set = dataSets.get(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            if (entry.getX() == highlight.getX() && entry.getY() == highlight.getY()) {
                return entry;
            }
        }
        return null;
    }
}
