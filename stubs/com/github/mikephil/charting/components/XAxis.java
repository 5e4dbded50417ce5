/*
 * Stand-in for MPAndroidChart (not served here; a renderer), holding only what
 * Core/Report/View/Fragment/SalesPurchaseGraphFragment calls so the graph screen opens and keeps
 * its data.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
