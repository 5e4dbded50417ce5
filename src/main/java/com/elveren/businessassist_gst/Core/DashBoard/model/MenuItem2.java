/*
 * A menu entry node with a title, an icon key string and child entries of the same type. The
 * constructor starts subItems and extras as empty lists, so getSubItems returns an empty list
 * unless setSubItems supplied another.
 */
package com.elveren.businessassist_gst.Core.DashBoard.model;

import java.util.ArrayList;

public class MenuItem2 {

    private String iconKey;
    ArrayList<MenuItem2> extras;
    ArrayList<MenuItem2> subItems;
    String title;

    public MenuItem2() {
        subItems = new ArrayList<>();
        extras = new ArrayList<>();
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }


    public void setSubItems(ArrayList<MenuItem2> subItems) {
        this.subItems = subItems;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<MenuItem2> getSubItems() {
        return subItems;
    }
}
