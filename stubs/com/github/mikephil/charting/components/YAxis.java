// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served by Maven Central; a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
