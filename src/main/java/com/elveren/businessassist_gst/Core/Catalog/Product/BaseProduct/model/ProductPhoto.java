package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

/**
 * Fields are package-private; sortOrder is boxed, so it can be null when no order was given.
 */
public class ProductPhoto {
    String path;
    Integer sortOrder;

    public String getPath() {
        return path;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    // A unit of measurement keeps its name in path (getUnits reads column 0 there).
    public String getName() {
        return path;
    }
}
