/*
 * One stock row as written to the inventory spreadsheet: product, category and quantity.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.inventory.model.entity;

public class InventoryItem {
    private String productName;
    private String categoryName;
    private Double quantity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
}
