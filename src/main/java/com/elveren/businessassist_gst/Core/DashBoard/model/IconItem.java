/*
 * Pairs a drawable resource id with a label; the home adapter shows both and uses the id to choose
 * the screen opened on tap.
 */
package com.elveren.businessassist_gst.Core.DashBoard.model;

public class IconItem {

    private int iconId;
    private String label;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
