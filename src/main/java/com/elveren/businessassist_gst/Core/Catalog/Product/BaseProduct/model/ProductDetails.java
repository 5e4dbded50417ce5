/*
 * Carries a product line for display: code, name, description, quantity, price, tax percent, index
 * and priority, filled by ProductCursorMapper.mapProductDetails. A second group of fields holds
 * customer-group rows. setQty keeps that group's quantity in step with the display quantity.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

public class ProductDetails {
    private String priority;
    private String name;
    private String code;
    private String description;
    private long quantity;
    private double price;
    private Integer taxPercent;
    /**
     * index has package access, so classes in this package can read or write it without the
     * accessors.
     */
    int index;

    public String getName() {
        return name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    /**
     * Integer allows null, but the cursor mapper always passes a boxed int.
     */
    public void setTaxPercent(Integer taxPercent) {
        this.taxPercent = taxPercent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getQuantity() {
        return quantity;
    }

    /**
     * The cursor mapper always sets this to "High".
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }


    public String getCode() {
        return code;
    }

    public Integer getTaxPercent() {
        return taxPercent;
    }

    public int getIndex() {
        return index;
    }

    public String getPriority() {
        return priority;
    }

    /**
     * These fields describe a customer-group row. Only qty is linked to the display fields above.
     */
    private Integer customerGroupId;
    private int groupId;
    private String groupName;
    private String productName;
    private long qty;
    private String sku;

    public Integer getCustomerGroupId() {
        return customerGroupId;
    }

    public void setCustomerGroupId(Integer customerGroupId) {
        this.customerGroupId = customerGroupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getQty() {
        return qty;
    }

    /**
     * Writes both qty and quantity, while setQuantity writes only quantity. After setQty(5) then
     * setQuantity(7), getQty returns 5 and getQuantity returns 7.
     */
    public void setQty(long qty) {
        this.qty = qty;
        this.quantity = qty;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
