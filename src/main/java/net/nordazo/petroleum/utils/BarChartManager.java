/*
 * Turns parallel lists of x and y values into one blue bar data set, sets up the chart's axes,
 * then hands the chart the data and redraws it. Each call replaces the chart's data and its x-axis
 * label formatter.
 */
package net.nordazo.petroleum.utils;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;

/**
 * Fills the home screen's bar chart: one bar per (x, y) pair, the x axis labelled from labels by
 * index (labels.get(x)), no right axis, the left axis starting at 0.
 */
public class BarChartManager {
    private BarChart barChart;

    public BarChartManager(BarChart barChart) {
        this.barChart = barChart;
    }

    public void showBarChart(ArrayList<Float> xValues, ArrayList<Float> yValues, ArrayList<String> labels) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        // Pairs are taken only up to the shorter list, so xValues [0, 1, 2] with yValues [5, 7]
        // draws two bars and drops x = 2.
        int count = Math.min(xValues.size(), yValues.size());
        for (int i = 0; i < count; i++) {
            entries.add(new BarEntry(xValues.get(i), yValues.get(i)));
        }
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColor(Color.rgb(58, 140, 230));
        BarData barData = new BarData(dataSet);
        // Width is in x-axis units, so when x values are one apart each bar fills half the gap.
        barData.setBarWidth(0.5f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A step of 1 keeps labels on whole x values, where IndexAxisValueFormatter picks
        // labels.get(x).
        xAxis.setGranularity(1f);
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisRight().setEnabled(false);
        barChart.getDescription().setEnabled(false);

        barChart.setData(barData);
        // invalidate forces a redraw so the new data shows at once.
        barChart.invalidate();
    }
}
