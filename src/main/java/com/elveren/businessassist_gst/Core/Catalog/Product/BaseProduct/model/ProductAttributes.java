package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

/**
 * Descriptive attributes of a product; every string field starts as null and no setter replaces
 * null.
 */
public class ProductAttributes {
    private String origin;
    private String size, model;
    private String brand;
    private String colour;
    private String material;
    private String hsnCode;
    /**
     * Primitive int, so an unset pack count reads as 0 rather than null.
     */
    private int packCount;

    public String getHsnCode() {
        return hsnCode;
    }

    public void setPackCount(int packCount) {
        this.packCount = packCount;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getPackCount() {
        return packCount;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getMaterial() {
        return material;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    private String currencySymbol;
    private Integer orderId;
    private String amount;
    private String createdDate;
    private String customerName;
    private String entryType;
    private int id;
    private String modifiedDate;
    private String notes;
    private String orderAmount;
    private String orderDate;
    private String orderStatus;
    private String totalAmount;
    private String uom;
    private String updatedDate;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
