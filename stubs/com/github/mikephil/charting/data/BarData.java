/*
 * Stand-in for MPAndroidChart (not served here; a renderer), holding only what
 * Core/Report/View/Fragment/SalesPurchaseGraphFragment calls so the graph screen opens and keeps
 * its data.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the one bar series drawn over them. */
public class BarData {
    private final List<String> xVals;
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
