/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served here): a y
   axis (the chart has a left and a right one). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
