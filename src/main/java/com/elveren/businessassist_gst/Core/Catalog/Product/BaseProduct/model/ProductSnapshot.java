package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

/**
 * Values are fixed at construction; there are no setters, and reorderLevel has no getter.
 */
public class ProductSnapshot {
    String name;
    Integer limit;
    Integer reorderLevel;
    Integer stock;

    /**
     * Parameter order is name, stock, reorderLevel, limit, which differs from the field order;
     * callers must follow the parameters.
     */
    public ProductSnapshot(String name, Integer stock, Integer reorderLevel, Integer limit) {
        this.name = name;
        this.stock = stock;
        this.reorderLevel = reorderLevel;
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public Integer getStock() {
        return stock;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * The sheet sync builds a snapshot from a response as (body, status code, count, count), so the
     * body is held in name, the status code in stock and the count in limit.
     */
    public String getResponse() {
        return name;
    }

    public Integer getStatusCode() {
        return stock;
    }

    public Integer getTotalCount() {
        return limit;
    }
}
