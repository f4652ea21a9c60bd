// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served by Maven Central; what a chart reads from a scatter data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

public interface IScatterDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    int getHighLightColor();

    float getScatterShapeSize();

    IShapeRenderer getShapeRenderer();

    boolean isDrawValuesEnabled();
}
