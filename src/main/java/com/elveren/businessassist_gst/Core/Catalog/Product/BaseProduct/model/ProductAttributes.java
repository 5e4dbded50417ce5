/*
 * Holds the descriptive attributes of a product as plain fields with matching getters and setters.
 * A second set of setters reuses the same fields for a commission row, so values written under one
 * meaning are read back under the other's getter. The last setter called on a shared field decides
 * what every getter of that field returns.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

public class ProductAttributes {
    private String origin;
    private String size, model;
    private String brand;
    private String colour;
    private String material;
    private String hsnCode;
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

    /*
     * A commission row is carried in the fields above: packCount holds the order id, hsnCode the
     * currency symbol, model the order amount, material the order date, origin the update time,
     * colour the customer name and brand the entry type. The setters below fill those fields.
     */
    private int id;
    /**
     * notes and orderStatus are the only commission values with their own fields rather than
     * reused attribute fields.
     */
    private String notes;
    private String orderStatus;

    public String getCurrencySymbol() {
        return hsnCode;
    }

    /**
     * Writes the same field as setHsnCode and setUom, so getHsnCode and getCurrencySymbol always
     * return the last of those three writes.
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.hsnCode = currencySymbol;
    }

    public int getOrderId() {
        return packCount;
    }

    /**
     * The Integer is unboxed into the int packCount, so a null argument throws
     * NullPointerException. The value is read back through getOrderId or getPackCount.
     */
    public void setOrderId(Integer orderId) {
        this.packCount = orderId;
    }

    /**
     * setAmount, setOrderAmount and setTotalAmount all write model, so the last call wins. For
     * example, setOrderAmount("500") then setTotalAmount("550") makes getModel return "550".
     */
    public void setAmount(String amount) {
        this.model = amount;
    }

    /**
     * setCreatedDate and setOrderDate both write material, so getMaterial returns whichever was
     * called last.
     */
    public void setCreatedDate(String createdDate) {
        this.material = createdDate;
    }

    public void setCustomerName(String customerName) {
        this.colour = customerName;
    }

    public void setEntryType(String entryType) {
        this.brand = entryType;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * setModifiedDate and setUpdatedDate both write origin, and getOrigin returns the later of the
     * two.
     */
    public void setModifiedDate(String modifiedDate) {
        this.origin = modifiedDate;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderAmount(String orderAmount) {
        this.model = orderAmount;
    }

    public void setOrderDate(String orderDate) {
        this.material = orderDate;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setTotalAmount(String totalAmount) {
        this.model = totalAmount;
    }

    /**
     * Overwrites the currency symbol and HSN code held in the same field.
     */
    public void setUom(String uom) {
        this.hsnCode = uom;
    }

    public void setUpdatedDate(String updatedDate) {
        this.origin = updatedDate;
    }
}
