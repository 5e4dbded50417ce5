/*
 * Holds a batch number with its minimum and maximum stock levels as plain fields.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

public class ProductStockInfo {
    private String batchNumber;
    /**
     * minStock and maxStock are null until set, and the class never compares one with the other.
     */
    private Integer minStock;
    private Integer maxStock;

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setMinStock(Integer minStock) {
        this.minStock = minStock;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public Integer getMinStock() {
        return minStock;
    }


    public void setMaxStock(Integer maxStock) {
        this.maxStock = maxStock;
    }

    public Integer getMaxStock() {
        return maxStock;
    }
}
