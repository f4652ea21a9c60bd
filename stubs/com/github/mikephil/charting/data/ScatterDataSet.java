// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served by Maven Central; the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

import java.util.ArrayList;
import java.util.List;

/** Points drawn in one colour and size, by the shape renderer when one is set, else as dots. */
public class ScatterDataSet implements IScatterDataSet {
    private final List<Entry> entries;
    private int color = 0xFF8CEAFF;
    private int highLightColor = 0xFFFFBB73;
    private float scatterShapeSize = 15f;
    /**
     * Starts null here, whereas MPAndroidChart starts with a square shape renderer.
     */
    private IShapeRenderer shapeRenderer;
    private boolean drawValues = true;

    /**
     * The label is ignored and the entries are copied, while MPAndroidChart stores the label and
     * keeps the given list.
     */
    public ScatterDataSet(List<Entry> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    @Override
    public float getScatterShapeSize() {
        return scatterShapeSize;
    }

    public void setScatterShapeSize(float size) {
        scatterShapeSize = size;
    }

    @Override
    public IShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    public void setShapeRenderer(IShapeRenderer renderer) {
        shapeRenderer = renderer;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
