/*
 * Describes one product row with name, group, brand, unit, weight and physical attributes, plus
 * string-typed amount, price and quantity fields. Only productGroup is normalised: the setter maps
 * null to "" and the getter writes "" back, so reading it never gives null.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

public class ReportRow {
    /**
     * alias, barcode, hsnCode, rowIndex and reorderLevel have package access, so classes in this
     * package can read and write them directly as well as through the accessors.
     */
    String alias, barcode, hsnCode;
    /**
     * rowIndex and reorderLevel are ints that read 0 until set.
     */
    int rowIndex, reorderLevel;
    private String productName;
    private String productGroup;
    private String brandName;
    private String uom;
    /**
     * A float that reads 0.0 until set, so a missing weight looks the same as a weight of zero.
     */
    private float weight;
    private String color;
    private String size;
    private String material;
    private String grade;
    private String origin;
    private String warranty;

    public int getRowIndex() {
        return rowIndex;
    }

    public String getWarranty() {
        return warranty;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setReorderLevel(int reorderLevel) {
        this.reorderLevel = reorderLevel;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductGroup(String productGroup) {
        // Example: setProductGroup(null) stores "", so getProductGroup returns "" directly.
        this.productGroup = productGroup == null ? "" : productGroup;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getProductGroup() {
        // Catches a field that never went through the setter, such as a new row, and stores "" so
        // later reads skip this branch.
        if (productGroup == null) {
            productGroup = "";
            return productGroup;
        } else return productGroup;
    }

    public float getWeight() {
        return weight;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    // getters
    public String getProductName() {
        // getName further down returns this same productName field.
        return productName;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getMaterial() {
        return material;
    }

    public String getGrade() {
        return grade;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * These amounts, prices and quantities are kept as text, so any arithmetic means the caller
     * parses them and handles null or non-numeric values.
     */
    private String amount;
    private String code;
    private String description;
    private String price;
    private String productId;
    private String quantity;
    private String unitRate;

    public String getAmount() {
        return amount;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Another name for getProductName; both read productName.
     */
    public String getName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnitRate() {
        return unitRate;
    }
}
